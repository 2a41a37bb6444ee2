/*
 * Holds one orderby entry as an immutable column name and sort direction, built through its
 * Builder by hand or by Jackson and passed through validate in build.
 */
package org.pelvizo.common.core.ojb.parse.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.pelvizo.common.core.build.ValidatingBuilder;
import org.pelvizo.common.core.validate.annotation.IdiotProofImmutable;

/**
 * An orderby element: a column a collection is sorted by.
 */
@IdiotProofImmutable
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonDeserialize(builder = OrderBy.Builder.class)
public final class OrderBy {

	private final String name;
	private final Sort sort;

	private OrderBy(Builder builder) {
		this.name = builder.name;
		this.sort = builder.sort;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends ValidatingBuilder<OrderBy> {

		/**
		 * name has no default and stays null until withName is called; sort starts at ASC.
		 */
		private String name;
		private Sort sort = Sort.ASC;

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withSort(Sort sort) {
			this.sort = sort;
			return this;
		}

		@Override
		public OrderBy build() {
			// Returns a new instance on each call.
			return validate(new OrderBy(this));
		}
	}

}
