/*
 * A dog whose sound defaults to woof; build() gives that default, and Jackson reads one through
 * the Builder, where withSound sets the sound property.
 */
package org.pelvizo.common.core.json.polymorphic;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.pelvizo.common.core.build.ValidatingBuilder;
import org.pelvizo.common.core.validate.annotation.IdiotProofImmutable;

@IdiotProofImmutable
@JsonDeserialize(builder = Dog.Builder.class)
public final class Dog implements Animal {

	private final String sound;

	private Dog(Builder builder) {
		this.sound = builder.sound;
	}

	/**
	 * Shorthand for a default builder's result, which still passes through validate.
	 */
	public static Dog build() {
		return new Builder().build();
	}

	public static class Builder extends ValidatingBuilder<Dog> {

		private String sound = "woof";

		public Builder withSound(String sound) {
			this.sound = sound;
			return this;
		}

		@Override
		public Dog build() {
			return validate(new Dog(this));
		}
	}

	@Override
	public String getSound() {
		return sound;
	}

}
