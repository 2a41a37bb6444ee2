/*
 * Times how long Guice takes to build an injector from the system, env and Jackson modules and
 * resolve a `JsonService`, then logs the result and a per-injector average computed from one
 * shared stopwatch.
 */
package org.pelvizo.common.jute.base;

import com.google.common.base.Stopwatch;
import com.google.inject.Guice;
import com.google.inject.Injector;

import org.junit.Test;
import org.pelvizo.common.jute.env.EnvModule;
import org.pelvizo.common.jute.json.JsonService;
import org.pelvizo.common.jute.json.jackson.JacksonModule;
import org.pelvizo.common.jute.system.SystemModule;

public class InjectorSpeedTest extends BaseUnitTest {

	@Test
	public void test() {
		Stopwatch sw = Stopwatch.createStarted();
		// With `count` at 0 the warm-up loop body is skipped, so the stopwatch covers only the
		// single injector built below.
		int count = 0;
		for (int i = 0; i < count; i++) {
			Injector injector = Guice.createInjector(new SystemModule(), new EnvModule(), new JacksonModule());
			injector.getInstance(JsonService.class);
		}
		Injector injector = Guice.createInjector(new SystemModule(), new EnvModule(), new JacksonModule());
		JsonService json = injector.getInstance(JsonService.class);
		TimedInterval timing = TimedInterval.build(sw);
		show(json, timing);
		// Divides by `count + 1` because the injector built after the loop is also timed; this
		// also keeps the divisor at least 1 when `count` is 0.
		long millisPerInjector = timing.getElapsed() / (count + 1);
		info("it took %s to create %s injectors, %s millis per injector", Formats.getTime(sw), count + 1, millisPerInjector);
	}

}
