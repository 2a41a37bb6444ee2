/*
 * Holds one field-descriptor as an immutable value: the field name and column, optional id, table,
 * JDBC type, sequence, conversion and size settings, key, null, index, increment, locking and
 * fetch flags, and an access mode. It has no list children, so the constructor just copies each
 * builder field as it is. The Builder supplies defaults and takes values by hand or from Jackson
 * through its with-prefixed setters, and build passes the new instance to validate. Public getters
 * expose only the name and the JDBC type.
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
 * A field-descriptor element: a persistent field and the column it maps to.
 */
@IdiotProofImmutable
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonInclude(Include.NON_ABSENT)
@JsonDeserialize(builder = FieldDescriptor.Builder.class)
public final class FieldDescriptor {

	private final Optional<String> id;
	/**
	 * name and column have no defaults and stay null until set.
	 */
	private final String name;
	private final Optional<String> table;
	private final String column;
	/**
	 * When present, getJavaType on the constant gives the Java class the column maps to, e.g.
	 * VARCHAR gives String.
	 */
	private final Optional<JdbcType> jdbcType;
	private final boolean primaryKey;
	/**
	 * nullable starts true while primaryKey starts false; the builder does not link them, so a
	 * primary key stays nullable unless withNullable(false) is called as well.
	 */
	private final boolean nullable;
	private final boolean indexed;
	private final boolean autoIncrement;
	private final Optional<String> sequenceName;
	private final boolean locking;
	/**
	 * updateLock starts true, while locking starts false.
	 */
	private final boolean updateLock;
	private final boolean defaultFetch;
	private final Optional<String> conversion;
	/**
	 * length, precision and scale start absent and are set separately; the builder does not tie
	 * them to jdbcType.
	 */
	private final Optional<Integer> length;
	private final Optional<Integer> precision;
	private final Optional<Integer> scale;
	private final Access access;

	/**
	 * With no collection fields, every value is copied straight across; Strings and Optionals are
	 * immutable, so the builder can be reused afterwards without affecting this instance.
	 */
	private FieldDescriptor(Builder builder) {
		this.id = builder.id;
		this.name = builder.name;
		this.table = builder.table;
		this.column = builder.column;
		this.jdbcType = builder.jdbcType;
		this.primaryKey = builder.primaryKey;
		this.nullable = builder.nullable;
		this.indexed = builder.indexed;
		this.autoIncrement = builder.autoIncrement;
		this.sequenceName = builder.sequenceName;
		this.locking = builder.locking;
		this.updateLock = builder.updateLock;
		this.defaultFetch = builder.defaultFetch;
		this.conversion = builder.conversion;
		this.length = builder.length;
		this.precision = builder.precision;
		this.scale = builder.scale;
		this.access = builder.access;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends ValidatingBuilder<FieldDescriptor> {

		private Optional<String> id = Optional.absent();
		private String name;
		private Optional<String> table = Optional.absent();
		private String column;
		private Optional<JdbcType> jdbcType = Optional.absent();
		private boolean primaryKey = false;
		private boolean nullable = true;
		private boolean indexed = false;
		private boolean autoIncrement = false;
		private Optional<String> sequenceName = Optional.absent();
		private boolean locking = false;
		private boolean updateLock = true;
		private boolean defaultFetch = false;
		private Optional<String> conversion = Optional.absent();
		private Optional<Integer> length = Optional.absent();
		private Optional<Integer> precision = Optional.absent();
		private Optional<Integer> scale = Optional.absent();
		/**
		 * READWRITE unless withAccess is called.
		 */
		private Access access = Access.READWRITE;

		public Builder withId(Optional<String> id) {
			this.id = id;
			return this;
		}

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withTable(Optional<String> table) {
			this.table = table;
			return this;
		}

		public Builder withColumn(String column) {
			this.column = column;
			return this;
		}

		public Builder withJdbcType(Optional<JdbcType> jdbcType) {
			this.jdbcType = jdbcType;
			return this;
		}

		public Builder withPrimaryKey(boolean primaryKey) {
			this.primaryKey = primaryKey;
			return this;
		}

		public Builder withNullable(boolean nullable) {
			this.nullable = nullable;
			return this;
		}

		public Builder withIndexed(boolean indexed) {
			this.indexed = indexed;
			return this;
		}

		public Builder withAutoIncrement(boolean autoIncrement) {
			this.autoIncrement = autoIncrement;
			return this;
		}

		public Builder withSequenceName(Optional<String> sequenceName) {
			this.sequenceName = sequenceName;
			return this;
		}

		public Builder withLocking(boolean locking) {
			this.locking = locking;
			return this;
		}

		public Builder withUpdateLock(boolean updateLock) {
			this.updateLock = updateLock;
			return this;
		}

		public Builder withDefaultFetch(boolean defaultFetch) {
			this.defaultFetch = defaultFetch;
			return this;
		}

		public Builder withConversion(Optional<String> conversion) {
			this.conversion = conversion;
			return this;
		}

		public Builder withLength(Optional<Integer> length) {
			this.length = length;
			return this;
		}

		public Builder withPrecision(Optional<Integer> precision) {
			this.precision = precision;
			return this;
		}

		public Builder withScale(Optional<Integer> scale) {
			this.scale = scale;
			return this;
		}

		public Builder withAccess(Access access) {
			this.access = access;
			return this;
		}

		/**
		 * The builder's getters return whatever is set so far, or the field default before any
		 * setter runs.
		 */
		public Optional<JdbcType> getJdbcType() {
			return jdbcType;
		}

		public boolean isPrimaryKey() {
			return primaryKey;
		}

		public boolean isNullable() {
			return nullable;
		}

		public boolean isIndexed() {
			return indexed;
		}

		public boolean isAutoIncrement() {
			return autoIncrement;
		}

		public boolean isLocking() {
			return locking;
		}

		public boolean isUpdateLock() {
			return updateLock;
		}

		public boolean isDefaultFetch() {
			return defaultFetch;
		}

		public Access getAccess() {
			return access;
		}

		@Override
		public FieldDescriptor build() {
			// Each call yields a new instance from the current builder values; what it returns is
			// what validate returns.
			return validate(new FieldDescriptor(this));
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * Absent when no jdbc-type was given; get on an absent Guava Optional throws
	 * IllegalStateException, so callers check isPresent first.
	 */
	public Optional<JdbcType> getJdbcType() {
		return jdbcType;
	}

}
