/*
 * An immutable shoe with a nested brand; each is made only through its Builder, which
 * @JsonDeserialize also hands to Jackson. Jackson's default with prefix maps withColor, withSize
 * and withBrand to the color, size and brand properties, and a property missing from the JSON
 * keeps the builder's default.
 */
package org.pelvizo.common.core.json.jackson;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.pelvizo.common.core.build.ValidatingBuilder;
import org.pelvizo.common.core.validate.annotation.IdiotProofImmutable;

/**
 * The mark makes validate require every instance field to be final and to hold a value, so
 * withColor(null) or withBrand(null) fails at build.
 */
@IdiotProofImmutable
@JsonDeserialize(builder = Shoe.Builder.class)
public final class Shoe {

	private final String color;
	private final double size;
	private final Brand brand;

	private Shoe(Builder builder) {
		this.color = builder.color;
		this.size = builder.size;
		this.brand = builder.brand;
	}

	public static class Builder extends ValidatingBuilder<Shoe> {

		private String color = "black";
		private double size = 10;
		/**
		 * Each Shoe builder makes its own default Brand, which is validated as soon as the builder
		 * is created.
		 */
		private Brand brand = new Brand.Builder().build();

		public Builder withColor(String color) {
			this.color = color;
			return this;
		}

		public Builder withSize(double size) {
			this.size = size;
			return this;
		}

		public Builder withBrand(Brand brand) {
			this.brand = brand;
			return this;
		}

		@Override
		public Shoe build() {
			return validate(new Shoe(this));
		}
	}

	/**
	 * Validated by the same rule as Shoe, so a null name is rejected at build.
	 */
	@IdiotProofImmutable
	@JsonDeserialize(builder = Brand.Builder.class)
	public static final class Brand {

		private final String name;

		private Brand(Builder builder) {
			this.name = builder.name;
		}

		public static class Builder extends ValidatingBuilder<Brand> {

			private String name = "Nike";

			public Builder withName(String name) {
				this.name = name;
				return this;
			}

			@Override
			public Brand build() {
				return validate(new Brand(this));
			}
		}

		public String getName() {
			return name;
		}
	}

	public String getColor() {
		return color;
	}

	public double getSize() {
		return size;
	}

	public Brand getBrand() {
		return brand;
	}

}
