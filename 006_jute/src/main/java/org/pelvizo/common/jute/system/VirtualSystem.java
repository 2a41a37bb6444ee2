package org.pelvizo.common.jute.system;

/**
 * The system this JVM runs on, as its system properties describe it.
 */
public final class VirtualSystem {

	private final User user;

	private VirtualSystem(User user) {
		this.user = user;
	}

	public static VirtualSystem build() {
		return new VirtualSystem(new User(System.getProperty("user.home")));
	}

	public User getUser() {
		return user;
	}

}
