/*
 * Builds a Guice injector from the basic modules; each call makes a new injector, so its
 * singletons are not shared between calls.
 */
package org.pelvizo.common.jute.project;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.util.List;

public final class UnitTestInjection {

	private UnitTestInjection() {
	}

	public static List<Module> getUnitTestModules() {
		return new BasicModuleProvider().get();
	}

	public static Injector createUnitTestInjector() {
		return Guice.createInjector(getUnitTestModules());
	}

}
