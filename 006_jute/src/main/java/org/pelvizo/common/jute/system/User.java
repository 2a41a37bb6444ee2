package org.pelvizo.common.jute.system;

/**
 * The user this JVM runs as.
 */
public final class User {

	private final String home;

	public User(String home) {
		this.home = home;
	}

	public String getHome() {
		return home;
	}

}
