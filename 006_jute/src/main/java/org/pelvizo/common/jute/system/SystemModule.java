package org.pelvizo.common.jute.system;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;

/**
 * Binds the system this JVM runs on and its user.
 */
public class SystemModule extends AbstractModule {

	@Provides
	@Singleton
	protected VirtualSystem virtualSystem() {
		return VirtualSystem.build();
	}

	@Provides
	protected User user(VirtualSystem system) {
		return system.getUser();
	}

}
