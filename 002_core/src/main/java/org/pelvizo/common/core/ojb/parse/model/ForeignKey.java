/*
 * Holds one foreign-key reference as an immutable pair of optional strings, one naming a field by
 * id and one by name. Both start absent, and the builder accepts them both absent or both present.
 * Jackson builds it through the Builder, and serialization, reading the private fields, skips
 * absent values.
 */
package org.pelvizo.common.core.ojb.parse.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Optional;

import org.pelvizo.common.core.build.ValidatingBuilder;
import org.pelvizo.common.core.validate.annotation.IdiotProofImmutable;

/**
 * A foreignkey or inverse-foreignkey element: the field it names, by id or by name.
 */
@IdiotProofImmutable
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonInclude(Include.NON_ABSENT)
@JsonDeserialize(builder = ForeignKey.Builder.class)
public final class ForeignKey {

	/**
	 * Neither has a getter, so outside this class the values are seen only through Jackson's field
	 * access.
	 */
	private final Optional<String> fieldIdRef;
	private final Optional<String> fieldRef;

	private ForeignKey(Builder builder) {
		this.fieldIdRef = builder.fieldIdRef;
		this.fieldRef = builder.fieldRef;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends ValidatingBuilder<ForeignKey> {

		private Optional<String> fieldIdRef = Optional.absent();
		private Optional<String> fieldRef = Optional.absent();

		public Builder withFieldIdRef(Optional<String> fieldIdRef) {
			this.fieldIdRef = fieldIdRef;
			return this;
		}

		public Builder withFieldRef(Optional<String> fieldRef) {
			this.fieldRef = fieldRef;
			return this;
		}

		@Override
		public ForeignKey build() {
			return validate(new ForeignKey(this));
		}
	}

}
