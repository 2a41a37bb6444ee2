/*
 * Supplies the base Guice modules as an immutable list: system facts, environment bindings and a
 * Jackson-backed JsonService.
 */
package org.pelvizo.common.jute.project;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.inject.Module;

import java.util.List;

import org.pelvizo.common.jute.env.EnvModule;
import org.pelvizo.common.jute.json.jackson.JacksonModule;
import org.pelvizo.common.jute.system.SystemModule;

/**
 * The modules every program starts from: system, environment and JSON.
 */
public final class BasicModuleProvider implements Supplier<List<Module>> {

	@Override
	public List<Module> get() {
		// Builds new module instances on every call.
		return ImmutableList.<Module> of(new SystemModule(), new EnvModule(), new JacksonModule());
	}

}
