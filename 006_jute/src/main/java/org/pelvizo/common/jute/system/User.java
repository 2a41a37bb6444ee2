package org.pelvizo.common.jute.system;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * The user this JVM runs as.
 */
@JsonDeserialize(builder = User.Builder.class)
public final class User {

	private final String name;
	private final String home;

	private User(Builder builder) {
		this.name = builder.name;
		this.home = builder.home;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private String name;
		private String home;

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withHome(String home) {
			this.home = home;
			return this;
		}

		public User build() {
			return new User(this);
		}
	}

	public String getName() {
		return name;
	}

	public String getHome() {
		return home;
	}

}
