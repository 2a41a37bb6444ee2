package org.pelvizo.common.jute.env;

import com.google.inject.AbstractModule;

/**
 * Place for bindings that depend on the environment the program runs in. It binds nothing yet.
 */
public class EnvModule extends AbstractModule {

	@Override
	protected void configure() {
		// Nothing to bind
	}

}
