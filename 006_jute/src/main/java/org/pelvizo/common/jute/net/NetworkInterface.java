/*
 * Immutable snapshot of one network interface: its name, display name, up and loopback flags and
 * address strings. LocalhostModule fills it through Builder, and Jackson reads JSON back through
 * the same Builder, because the with-prefixed setters and build match Jackson's builder defaults.
 */
package org.pelvizo.common.jute.net;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A network interface of this machine and the addresses bound to it.
 */
@JsonDeserialize(builder = NetworkInterface.Builder.class)
public final class NetworkInterface {

	private final String name;
	private final String displayName;
	private final boolean up;
	private final boolean loopback;
	private final List<String> addresses;

	private NetworkInterface(Builder builder) {
		this.name = builder.name;
		this.displayName = builder.displayName;
		this.up = builder.up;
		this.loopback = builder.loopback;
		// Copied into an ImmutableList, so later changes to the list passed to withAddresses do
		// not show here, and a null element throws NullPointerException.
		this.addresses = ImmutableList.copyOf(builder.addresses);
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private String name;
		private String displayName;
		private boolean up;
		private boolean loopback;
		/**
		 * Starts empty so that build works without withAddresses; the booleans default to false
		 * and the names to null.
		 */
		private List<String> addresses = ImmutableList.of();

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withDisplayName(String displayName) {
			this.displayName = displayName;
			return this;
		}

		public Builder withUp(boolean up) {
			this.up = up;
			return this;
		}

		public Builder withLoopback(boolean loopback) {
			this.loopback = loopback;
			return this;
		}

		public Builder withAddresses(List<String> addresses) {
			this.addresses = addresses;
			return this;
		}

		public NetworkInterface build() {
			return new NetworkInterface(this);
		}
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isUp() {
		return up;
	}

	public boolean isLoopback() {
		return loopback;
	}

	public List<String> getAddresses() {
		return addresses;
	}

}
