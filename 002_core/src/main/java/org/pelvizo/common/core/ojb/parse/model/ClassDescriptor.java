/*
 * Holds one class-descriptor of an OJB repository as an immutable value: its type name, optional
 * table, proxy and factory settings, lock and refresh flags, an isolation level and the lists of
 * its field, reference and collection descriptors. Values are gathered on the nested Builder,
 * either by hand or by Jackson, which the JsonDeserialize annotation sends through the builder's
 * with-prefixed setters and its build method. build copies the builder's state into a new instance
 * through the private constructor and passes that instance to the inherited validate before
 * returning it. Serialization reads the private fields directly, since field visibility is ANY,
 * and the NON_ABSENT rule drops null and absent optional values.
 */
package org.pelvizo.common.core.ojb.parse.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.pelvizo.common.core.build.ValidatingBuilder;
import org.pelvizo.common.core.validate.annotation.IdiotProofImmutable;

/**
 * A class-descriptor element: a persistent class, its table and its fields, references and
 * collections.
 */
@IdiotProofImmutable
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonInclude(Include.NON_ABSENT)
@JsonDeserialize(builder = ClassDescriptor.Builder.class)
public final class ClassDescriptor {

	/**
	 * The only property with no default in the builder, so it is null until withType is called.
	 */
	private final String type;
	private final Optional<String> proxy;
	private final Optional<Integer> proxyPrefetchingLimit;
	private final Optional<String> schema;
	private final Optional<String> table;
	private final Optional<String> rowReader;
	private final Optional<String> extensionOf;
	private final boolean acceptLocks;
	private final Optional<String> initializationMethod;
	private final Optional<String> factoryClass;
	private final Optional<String> factoryMethod;
	private final boolean refresh;
	/**
	 * Unlike the other optionals this one starts present in the builder, so it is absent only when
	 * a caller passes Optional.absent() explicitly.
	 */
	private final Optional<IsolationLevel> isolationLevel;
	private final List<FieldDescriptor> fieldDescriptors;
	private final List<ReferenceDescriptor> referenceDescriptors;
	private final List<CollectionDescriptor> collectionDescriptors;

	/**
	 * Reads each builder field once; scalars are copied by value and Strings and Optionals are
	 * immutable, so later changes to the builder do not reach this instance.
	 */
	private ClassDescriptor(Builder builder) {
		this.type = builder.type;
		this.proxy = builder.proxy;
		this.proxyPrefetchingLimit = builder.proxyPrefetchingLimit;
		this.schema = builder.schema;
		this.table = builder.table;
		this.rowReader = builder.rowReader;
		this.extensionOf = builder.extensionOf;
		this.acceptLocks = builder.acceptLocks;
		this.initializationMethod = builder.initializationMethod;
		this.factoryClass = builder.factoryClass;
		this.factoryMethod = builder.factoryMethod;
		this.refresh = builder.refresh;
		this.isolationLevel = builder.isolationLevel;
		// copyOf detaches these lists from the ones handed to the builder, so later edits to those
		// lists are not seen here; a null list or a null element makes copyOf throw
		// NullPointerException before validate runs.
		this.fieldDescriptors = ImmutableList.copyOf(builder.fieldDescriptors);
		this.referenceDescriptors = ImmutableList.copyOf(builder.referenceDescriptors);
		this.collectionDescriptors = ImmutableList.copyOf(builder.collectionDescriptors);
	}

	/**
	 * Each call starts from the defaults declared on the Builder fields.
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Has plain mutable fields and no synchronization; each setter replaces the previous value and
	 * returns this for chaining, so the last call for a property wins.
	 */
	public static class Builder extends ValidatingBuilder<ClassDescriptor> {

		private String type;
		private Optional<String> proxy = Optional.absent();
		private Optional<Integer> proxyPrefetchingLimit = Optional.absent();
		private Optional<String> schema = Optional.absent();
		private Optional<String> table = Optional.absent();
		private Optional<String> rowReader = Optional.absent();
		private Optional<String> extensionOf = Optional.absent();
		/**
		 * Locks are accepted unless withAcceptLocks(false) is called.
		 */
		private boolean acceptLocks = true;
		private Optional<String> initializationMethod = Optional.absent();
		private Optional<String> factoryClass = Optional.absent();
		private Optional<String> factoryMethod = Optional.absent();
		private boolean refresh = false;
		/**
		 * Starts at READ_UNCOMMITTED, the same level the repository builder starts with.
		 */
		private Optional<IsolationLevel> isolationLevel = Optional.of(IsolationLevel.READ_UNCOMMITTED);
		/**
		 * Empty immutable lists rather than null, so a descriptor with no children still copies
		 * cleanly in the constructor.
		 */
		private List<FieldDescriptor> fieldDescriptors = ImmutableList.of();
		private List<ReferenceDescriptor> referenceDescriptors = ImmutableList.of();
		private List<CollectionDescriptor> collectionDescriptors = ImmutableList.of();

		public Builder withType(String type) {
			this.type = type;
			return this;
		}

		public Builder withProxy(Optional<String> proxy) {
			this.proxy = proxy;
			return this;
		}

		public Builder withProxyPrefetchingLimit(Optional<Integer> proxyPrefetchingLimit) {
			this.proxyPrefetchingLimit = proxyPrefetchingLimit;
			return this;
		}

		public Builder withSchema(Optional<String> schema) {
			this.schema = schema;
			return this;
		}

		public Builder withTable(Optional<String> table) {
			this.table = table;
			return this;
		}

		public Builder withRowReader(Optional<String> rowReader) {
			this.rowReader = rowReader;
			return this;
		}

		public Builder withExtensionOf(Optional<String> extensionOf) {
			this.extensionOf = extensionOf;
			return this;
		}

		public Builder withAcceptLocks(boolean acceptLocks) {
			this.acceptLocks = acceptLocks;
			return this;
		}

		public Builder withInitializationMethod(Optional<String> initializationMethod) {
			this.initializationMethod = initializationMethod;
			return this;
		}

		public Builder withFactoryClass(Optional<String> factoryClass) {
			this.factoryClass = factoryClass;
			return this;
		}

		public Builder withFactoryMethod(Optional<String> factoryMethod) {
			this.factoryMethod = factoryMethod;
			return this;
		}

		public Builder withRefresh(boolean refresh) {
			this.refresh = refresh;
			return this;
		}

		public Builder withIsolationLevel(Optional<IsolationLevel> isolationLevel) {
			this.isolationLevel = isolationLevel;
			return this;
		}

		/**
		 * Stores the caller's list by reference; the copy is taken only when build runs, so edits
		 * made to the list before build are included.
		 */
		public Builder withFieldDescriptors(List<FieldDescriptor> fieldDescriptors) {
			this.fieldDescriptors = fieldDescriptors;
			return this;
		}

		public Builder withReferenceDescriptors(List<ReferenceDescriptor> referenceDescriptors) {
			this.referenceDescriptors = referenceDescriptors;
			return this;
		}

		public Builder withCollectionDescriptors(List<CollectionDescriptor> collectionDescriptors) {
			this.collectionDescriptors = collectionDescriptors;
			return this;
		}

		/**
		 * These builder getters report the current value, which is the field default until the
		 * matching setter runs.
		 */
		public boolean isAcceptLocks() {
			return acceptLocks;
		}

		public boolean isRefresh() {
			return refresh;
		}

		public Optional<IsolationLevel> getIsolationLevel() {
			return isolationLevel;
		}

		@Override
		public ClassDescriptor build() {
			// Each call makes a fresh instance from the builder's current values; the constructor
			// copies the lists first, and the instance, not the builder, is what validate
			// receives.
			return validate(new ClassDescriptor(this));
		}
	}

	/**
	 * Only the type and the three lists have getters; the other properties are reached through
	 * Jackson's field access.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Returns the immutable copy, so callers cannot add or remove entries.
	 */
	public List<FieldDescriptor> getFieldDescriptors() {
		return fieldDescriptors;
	}

	public List<ReferenceDescriptor> getReferenceDescriptors() {
		return referenceDescriptors;
	}

	public List<CollectionDescriptor> getCollectionDescriptors() {
		return collectionDescriptors;
	}

}
