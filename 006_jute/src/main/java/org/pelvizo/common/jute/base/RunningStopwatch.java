package org.pelvizo.common.jute.base;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import com.google.common.base.Stopwatch;

/**
 * A stopwatch that is started when it is built and cannot be stopped or reset.
 */
public final class RunningStopwatch {

	private final Stopwatch stopwatch = Stopwatch.createStarted();

	public static RunningStopwatch build() {
		return new RunningStopwatch();
	}

	public long elapsedMillis() {
		return stopwatch.elapsed(MILLISECONDS);
	}

}
