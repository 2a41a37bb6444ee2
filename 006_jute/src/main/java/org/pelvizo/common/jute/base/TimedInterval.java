/*
 * Immutable record of when a timed piece of work began, in epoch milliseconds, and how long it
 * ran. The build factories read a stopwatch and back-date the start from the current clock.
 * Jackson rebuilds instances through Builder, whose with-prefixed setters and build method match
 * its default builder naming.
 */
package org.pelvizo.common.jute.base;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Stopwatch;

/**
 * When something started and how many milliseconds it took.
 */
@JsonDeserialize(builder = TimedInterval.Builder.class)
public final class TimedInterval {

	private final long start;
	private final long elapsed;

	private TimedInterval(Builder builder) {
		this.start = builder.start;
		this.elapsed = builder.elapsed;
	}

	/**
	 * The interval runs from when the stopwatch started until now.
	 */
	public static TimedInterval build(Stopwatch stopwatch) {
		return build(stopwatch.elapsed(MILLISECONDS));
	}

	public static TimedInterval build(RunningStopwatch stopwatch) {
		return build(stopwatch.elapsedMillis());
	}

	private static TimedInterval build(long elapsed) {
		// Start is derived, not measured: with the clock at 10,000 and 250 ms elapsed, start is
		// 9,750.
		return builder().withStart(System.currentTimeMillis() - elapsed).withElapsed(elapsed).build();
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private long start;
		private long elapsed;

		public Builder withStart(long start) {
			this.start = start;
			return this;
		}

		public Builder withElapsed(long elapsed) {
			this.elapsed = elapsed;
			return this;
		}

		public TimedInterval build() {
			return new TimedInterval(this);
		}
	}

	public long getStart() {
		return start;
	}

	public long getElapsed() {
		return elapsed;
	}

}
