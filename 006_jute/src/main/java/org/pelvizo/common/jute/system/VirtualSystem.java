package org.pelvizo.common.jute.system;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Properties;

/**
 * The system this JVM runs on, as its system properties describe it.
 */
@JsonDeserialize(builder = VirtualSystem.Builder.class)
public final class VirtualSystem {

	private final User user;
	private final String osName;
	private final String javaVersion;

	private VirtualSystem(Builder builder) {
		this.user = builder.user;
		this.osName = builder.osName;
		this.javaVersion = builder.javaVersion;
	}

	public static VirtualSystem build() {
		Properties props = System.getProperties();
		User user = User.builder().withName(props.getProperty("user.name")).withHome(props.getProperty("user.home")).build();
		return builder().withUser(user).withOsName(props.getProperty("os.name")).withJavaVersion(props.getProperty("java.version")).build();
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private User user;
		private String osName;
		private String javaVersion;

		public Builder withUser(User user) {
			this.user = user;
			return this;
		}

		public Builder withOsName(String osName) {
			this.osName = osName;
			return this;
		}

		public Builder withJavaVersion(String javaVersion) {
			this.javaVersion = javaVersion;
			return this;
		}

		public VirtualSystem build() {
			return new VirtualSystem(this);
		}
	}

	public User getUser() {
		return user;
	}

	public String getOsName() {
		return osName;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

}
