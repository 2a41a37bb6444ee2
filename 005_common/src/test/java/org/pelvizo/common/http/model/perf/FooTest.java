/*
 * Times object construction in a JUnit test. It builds objects in a loop, either by calling the
 * Foo6 constructor directly or through suppliers that call the static build methods of Foo1, Foo4
 * and Foo2, and times each loop with a Guava Stopwatch. It then prints the elapsed time and
 * objects per second for each labelled run.
 */
package org.pelvizo.common.http.model.perf;

import com.google.common.base.Stopwatch;
import com.google.common.base.Supplier;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.pelvizo.common.jute.base.Formats;
import org.pelvizo.common.jute.system.VirtualSystem;

public class FooTest {

	@Test
	public void test() {

		VirtualSystem.build();

		// The iteration count comes from the "iterations" system property and defaults to
		// 50,000,000; a non-numeric value makes parseInt throw NumberFormatException.
		int iterations = Integer.parseInt(System.getProperty("iterations", "50000000"));
		System.out.format("iterations -> %s\n", Formats.getCount(iterations));

		// Each variant runs several times in a row, and every call prints its own line, so repeats
		// can be compared.
		show(testFoo6(iterations), iterations, "vanilla immutable");
		show(testFoo6(iterations), iterations, "vanilla immutable");
		show(testFoo6(iterations), iterations, "vanilla immutable");
		show(testFoo6(iterations), iterations, "vanilla immutable");
		show(testFoo6(iterations), iterations, "vanilla immutable");

		show(test(new Foo1Supplier(), iterations), iterations, "pelvizo reflection utils");
		show(test(new Foo1Supplier(), iterations), iterations, "pelvizo reflection utils");
		show(test(new Foo1Supplier(), iterations), iterations, "pelvizo reflection utils");

		show(test(new Foo4Supplier(), iterations), iterations, "guava preconditions");
		show(test(new Foo4Supplier(), iterations), iterations, "guava preconditions");
		show(test(new Foo4Supplier(), iterations), iterations, "guava preconditions");

		show(test(new Foo2Supplier(), iterations), iterations, "pelvizo precondition");
		show(test(new Foo2Supplier(), iterations), iterations, "pelvizo precondition");
		show(test(new Foo2Supplier(), iterations), iterations, "pelvizo precondition");

	}

	private static class Foo1Supplier implements Supplier<Foo1> {

		/**
		 * The counter is bumped before each build, so the first object gets "foo1" and "bar1".
		 */
		long index = 0;

		@Override
		public Foo1 get() {
			index++;
			return Foo1.build("foo" + index, "bar" + index);
		}

	}

	private static class Foo2Supplier implements Supplier<Foo2> {

		long index = 0;

		@Override
		public Foo2 get() {
			index++;
			return Foo2.build("foo" + index, "bar" + index);
		}

	}

	private static class Foo4Supplier implements Supplier<Foo4> {

		long index = 0;

		@Override
		public Foo4 get() {
			index++;
			return Foo4.build("foo" + index, "bar" + index);
		}

	}

	/**
	 * The stopwatch is returned still running, so the elapsed time counts up to the moment show
	 * reads it.
	 */
	private Stopwatch testFoo6(int iterations) {
		Stopwatch sw = Stopwatch.createStarted();
		for (int i = 0; i < iterations; i++) {
			new Foo6("foo" + i, "bar" + i);
		}
		return sw;
	}

	private <T> Stopwatch test(Supplier<T> supplier, int iterations) {
		Stopwatch sw = Stopwatch.createStarted();
		for (int i = 0; i < iterations; i++) {
			supplier.get();
		}
		return sw;
	}

	private void show(Stopwatch sw, int iterations, String via) {
		long elapsed = sw.elapsed(TimeUnit.MILLISECONDS);
		long objectsPerSecond = getObjectsPerSecond(iterations, elapsed);
		// The fixed pad widths line up the columns across the printed rows.
		String time = StringUtils.leftPad(Formats.getTime(elapsed), 7, " ");
		String count = StringUtils.leftPad(Formats.getCount(objectsPerSecond), 12, " ");
		System.out.format("elapsed    -> %s %s objects per second via %s\n", time, count, via);
	}

	private long getObjectsPerSecond(long objects, long elapsed) {
		// For example, 50,000,000 objects in 2,500 ms gives 2.5 seconds and 20,000,000 objects per
		// second; at 0 ms the double division yields Infinity, which longValue turns into
		// Long.MAX_VALUE.
		double seconds = elapsed * 1.0 / 1000.0;
		// How many objects, on average, per second?
		Double objectsPerSecond = objects / seconds;
		return objectsPerSecond.longValue();
	}

}
