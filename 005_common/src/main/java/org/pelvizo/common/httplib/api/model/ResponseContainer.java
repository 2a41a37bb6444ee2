/*
 * Records one attempt as optional status and headers, an optional body, an optional IOException
 * and the time taken. Every Optional defaults to absent, and the Builder's convenience overloads
 * wrap plain values in Optional.of. An attempt can carry both metadata and an exception, as when a
 * body read fails after the status arrived.
 */
package org.pelvizo.common.httplib.api.model;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Optional;

import java.io.IOException;

import org.pelvizo.common.jute.base.Precondition;
import org.pelvizo.common.jute.base.RunningStopwatch;
import org.pelvizo.common.jute.base.TimedInterval;

/**
 * One attempt: what came back (metadata, entity), what went wrong (exception), and how long it took.
 * A connection that fails leaves only the exception and the timing.
 */
@JsonDeserialize(builder = ResponseContainer.Builder.class)
public final class ResponseContainer {

	private final Optional<ResponseMetadata> metadata;
	private final Optional<ByteSourceEntity> entity;
	private final Optional<IOException> exception;
	private final TimedInterval timing;

	private ResponseContainer(Builder builder) {
		this.metadata = builder.metadata;
		this.entity = builder.entity;
		this.exception = builder.exception;
		this.timing = builder.timing;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private Optional<ResponseMetadata> metadata = Optional.absent();
		private Optional<ByteSourceEntity> entity = Optional.absent();
		private Optional<IOException> exception = Optional.absent();
		/**
		 * Has no default, so build throws unless a timing was given through one of the two
		 * withTiming overloads.
		 */
		private TimedInterval timing;

		/**
		 * Two overloads exist for each of metadata, exception and timing; JsonSetter marks the one
		 * Jackson uses.
		 */
		@JsonSetter
		public Builder withMetadata(Optional<ResponseMetadata> metadata) {
			this.metadata = metadata;
			return this;
		}

		/**
		 * Optional.of refuses null, so a null metadata fails here instead of being stored as
		 * absent.
		 */
		public Builder withMetadata(ResponseMetadata metadata) {
			return withMetadata(Optional.of(metadata));
		}

		public Builder withEntity(Optional<ByteSourceEntity> entity) {
			this.entity = entity;
			return this;
		}

		@JsonSetter
		public Builder withException(Optional<IOException> exception) {
			this.exception = exception;
			return this;
		}

		/**
		 * Optional.of throws on a null exception; pass absent through the Optional overload to
		 * record none.
		 */
		public Builder withException(IOException exception) {
			return withException(Optional.of(exception));
		}

		@JsonSetter
		public Builder withTiming(TimedInterval timing) {
			this.timing = timing;
			return this;
		}

		/**
		 * From when the stopwatch started until now.
		 */
		public Builder withTiming(RunningStopwatch stopwatch) {
			// Call this once the attempt is over, after the response has been handled, so the
			// interval covers both connecting and reading.
			return withTiming(TimedInterval.build(stopwatch));
		}

		public ResponseContainer build() {
			return validate(new ResponseContainer(this));
		}

		private static ResponseContainer validate(ResponseContainer instance) {
			Precondition.checkNotNull(instance.metadata, "metadata");
			Precondition.checkNotNull(instance.entity, "entity");
			Precondition.checkNotNull(instance.exception, "exception");
			Precondition.checkNotNull(instance.timing, "timing");
			return instance;
		}
	}

	public Optional<ResponseMetadata> getMetadata() {
		return metadata;
	}

	public Optional<ByteSourceEntity> getEntity() {
		return entity;
	}

	public Optional<IOException> getException() {
		return exception;
	}

	public TimedInterval getTiming() {
		return timing;
	}

}
