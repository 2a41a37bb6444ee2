/*
 * Immutable holder that pairs an Animal with an optional IOException. Jackson also builds it
 * through Builder, as the @JsonDeserialize annotation directs. Callers set fields on Builder, then
 * build() copies them into a new Cage and passes it to validate before returning it.
 */
package org.pelvizo.common.core.json.polymorphic;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Optional;

import java.io.IOException;

import org.pelvizo.common.core.build.ValidatingBuilder;
import org.pelvizo.common.core.validate.annotation.IdiotProofImmutable;

@IdiotProofImmutable
@JsonDeserialize(builder = Cage.Builder.class)
public final class Cage {

	private final Optional<IOException> exception;
	private final Animal beast;

	private Cage(Builder builder) {
		this.exception = builder.exception;
		this.beast = builder.beast;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends ValidatingBuilder<Cage> {

		private Optional<IOException> exception;
		private Animal beast;

		public Builder withBeast(Animal beast) {
			this.beast = beast;
			return this;
		}

		@JsonSetter
		public Builder withException(Optional<IOException> exception) {
			this.exception = exception;
			return this;
		}

		/**
		 * Guava's Optional.of rejects null, so pass Optional.absent() to the other overload for a
		 * missing exception.
		 */
		public Builder withException(IOException exception) {
			return withException(Optional.of(exception));
		}

		@Override
		public Cage build() {
			return validate(new Cage(this));
		}

	}

	public Animal getBeast() {
		return beast;
	}

	public Optional<IOException> getException() {
		return exception;
	}

}
