/*
 * Holds one collection-descriptor as an immutable value: the element class it collects, an
 * optional collection class, ordering and indirection table, proxy, refresh and automatic
 * retrieve, update and delete settings, plus its orderby entries and inverse foreign keys. It is
 * built like the other descriptors: the Builder collects values, by hand or from Jackson through
 * its with-prefixed setters, and build copies them through the private constructor and hands the
 * result to validate. Only the name and the element class have public getters; the rest is read
 * from the fields by Jackson.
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
 * A collection-descriptor element: a field that holds the objects of another class that point back
 * through their inverse foreign keys, in the order of its orderby children.
 */
@IdiotProofImmutable
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonInclude(Include.NON_ABSENT)
@JsonDeserialize(builder = CollectionDescriptor.Builder.class)
public final class CollectionDescriptor {

	/**
	 * Optional here, while the name on ReferenceDescriptor and FieldDescriptor is a plain String
	 * with no default.
	 */
	private final Optional<String> name;
	private final Optional<String> collectionClass;
	/**
	 * The only field without a default, so it is null until withElementClassRef is called.
	 */
	private final String elementClassRef;
	/**
	 * Kept alongside the orderBys list; the builder sets the two independently and neither is
	 * derived from the other.
	 */
	private final Optional<String> orderBy;
	/**
	 * Independent of the Sort held by each OrderBy entry; both start at ASC.
	 */
	private final Sort sort;
	private final Optional<String> indirectionTable;
	/**
	 * A plain boolean here, whereas ClassDescriptor keeps proxy as an Optional string.
	 */
	private final boolean proxy;
	private final Optional<Integer> proxyPrefetchingLimit;
	private final boolean refresh;
	private final boolean autoRetrieve;
	/**
	 * autoUpdate and autoDelete start at AutomaticBehavior.FALSE, while autoRetrieve starts true.
	 */
	private final AutomaticBehavior autoUpdate;
	private final AutomaticBehavior autoDelete;
	private final boolean otmDependent;
	private final List<OrderBy> orderBys;
	private final List<ForeignKey> inverseForeignKeys;

	/**
	 * Copies each builder value once; both lists go through ImmutableList.copyOf, which detaches
	 * them from the caller's lists and throws NullPointerException on a null list or element.
	 */
	private CollectionDescriptor(Builder builder) {
		this.name = builder.name;
		this.collectionClass = builder.collectionClass;
		this.elementClassRef = builder.elementClassRef;
		this.orderBy = builder.orderBy;
		this.sort = builder.sort;
		this.indirectionTable = builder.indirectionTable;
		this.proxy = builder.proxy;
		this.proxyPrefetchingLimit = builder.proxyPrefetchingLimit;
		this.refresh = builder.refresh;
		this.autoRetrieve = builder.autoRetrieve;
		this.autoUpdate = builder.autoUpdate;
		this.autoDelete = builder.autoDelete;
		this.otmDependent = builder.otmDependent;
		this.orderBys = ImmutableList.copyOf(builder.orderBys);
		this.inverseForeignKeys = ImmutableList.copyOf(builder.inverseForeignKeys);
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends ValidatingBuilder<CollectionDescriptor> {

		private Optional<String> name = Optional.absent();
		private Optional<String> collectionClass = Optional.absent();
		private String elementClassRef;
		private Optional<String> orderBy = Optional.absent();
		private Sort sort = Sort.ASC;
		private Optional<String> indirectionTable = Optional.absent();
		private boolean proxy = false;
		private Optional<Integer> proxyPrefetchingLimit = Optional.absent();
		private boolean refresh = false;
		private boolean autoRetrieve = true;
		private AutomaticBehavior autoUpdate = AutomaticBehavior.FALSE;
		private AutomaticBehavior autoDelete = AutomaticBehavior.FALSE;
		private boolean otmDependent = false;
		/**
		 * Start empty rather than null, so build works when no orderby or inverse foreign key is
		 * set.
		 */
		private List<OrderBy> orderBys = ImmutableList.of();
		private List<ForeignKey> inverseForeignKeys = ImmutableList.of();

		public Builder withName(Optional<String> name) {
			this.name = name;
			return this;
		}

		public Builder withCollectionClass(Optional<String> collectionClass) {
			this.collectionClass = collectionClass;
			return this;
		}

		public Builder withElementClassRef(String elementClassRef) {
			this.elementClassRef = elementClassRef;
			return this;
		}

		public Builder withOrderBy(Optional<String> orderBy) {
			this.orderBy = orderBy;
			return this;
		}

		public Builder withSort(Sort sort) {
			this.sort = sort;
			return this;
		}

		public Builder withIndirectionTable(Optional<String> indirectionTable) {
			this.indirectionTable = indirectionTable;
			return this;
		}

		public Builder withProxy(boolean proxy) {
			this.proxy = proxy;
			return this;
		}

		public Builder withProxyPrefetchingLimit(Optional<Integer> proxyPrefetchingLimit) {
			this.proxyPrefetchingLimit = proxyPrefetchingLimit;
			return this;
		}

		public Builder withRefresh(boolean refresh) {
			this.refresh = refresh;
			return this;
		}

		public Builder withAutoRetrieve(boolean autoRetrieve) {
			this.autoRetrieve = autoRetrieve;
			return this;
		}

		public Builder withAutoUpdate(AutomaticBehavior autoUpdate) {
			this.autoUpdate = autoUpdate;
			return this;
		}

		public Builder withAutoDelete(AutomaticBehavior autoDelete) {
			this.autoDelete = autoDelete;
			return this;
		}

		public Builder withOtmDependent(boolean otmDependent) {
			this.otmDependent = otmDependent;
			return this;
		}

		/**
		 * Keeps the caller's list until build copies it, so edits to that list before build are
		 * picked up.
		 */
		public Builder withOrderBys(List<OrderBy> orderBys) {
			this.orderBys = orderBys;
			return this;
		}

		public Builder withInverseForeignKeys(List<ForeignKey> inverseForeignKeys) {
			this.inverseForeignKeys = inverseForeignKeys;
			return this;
		}

		/**
		 * Builder getters report the current value, which is the field default if the setter has
		 * not run.
		 */
		public Sort getSort() {
			return sort;
		}

		public boolean isProxy() {
			return proxy;
		}

		public boolean isRefresh() {
			return refresh;
		}

		public boolean isAutoRetrieve() {
			return autoRetrieve;
		}

		public AutomaticBehavior getAutoUpdate() {
			return autoUpdate;
		}

		public AutomaticBehavior getAutoDelete() {
			return autoDelete;
		}

		public boolean isOtmDependent() {
			return otmDependent;
		}

		@Override
		public CollectionDescriptor build() {
			// Builds a new instance from the current values on each call and returns whatever
			// validate returns for it.
			return validate(new CollectionDescriptor(this));
		}
	}

	/**
	 * Absent when the descriptor was built without a name.
	 */
	public Optional<String> getName() {
		return name;
	}

	public String getElementClassRef() {
		return elementClassRef;
	}

}
