/*
 * Holds one reference-descriptor as an immutable value: the field name, the class it refers to,
 * proxy, refresh and automatic retrieve, update and delete settings, and the foreign keys that
 * locate the referenced object. It shares CollectionDescriptor's settings but has a single class
 * reference and plain foreign keys instead of an element class, orderby entries and inverse keys.
 * The Builder fills in defaults and values, by hand or from Jackson, and build copies them into a
 * new instance and passes it to validate. Only name and classRef have public getters.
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
 * A reference-descriptor element: a field that holds one object of another class, found through
 * its foreign keys.
 */
@IdiotProofImmutable
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonInclude(Include.NON_ABSENT)
@JsonDeserialize(builder = ReferenceDescriptor.Builder.class)
public final class ReferenceDescriptor {

	/**
	 * name and classRef have no defaults and stay null until set.
	 */
	private final String name;
	private final String classRef;
	private final boolean proxy;
	private final Optional<Integer> proxyPrefetchingLimit;
	private final boolean refresh;
	private final boolean autoRetrieve;
	private final AutomaticBehavior autoUpdate;
	private final AutomaticBehavior autoDelete;
	private final boolean otmDependent;
	/**
	 * Kept in the order given to the builder, since the immutable copy preserves that order.
	 */
	private final List<ForeignKey> foreignKeys;

	private ReferenceDescriptor(Builder builder) {
		this.name = builder.name;
		this.classRef = builder.classRef;
		this.proxy = builder.proxy;
		this.proxyPrefetchingLimit = builder.proxyPrefetchingLimit;
		this.refresh = builder.refresh;
		this.autoRetrieve = builder.autoRetrieve;
		this.autoUpdate = builder.autoUpdate;
		this.autoDelete = builder.autoDelete;
		this.otmDependent = builder.otmDependent;
		// copyOf detaches the list from the caller's; a null list or element makes it throw
		// NullPointerException.
		this.foreignKeys = ImmutableList.copyOf(builder.foreignKeys);
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends ValidatingBuilder<ReferenceDescriptor> {

		private String name;
		private String classRef;
		private boolean proxy = false;
		private Optional<Integer> proxyPrefetchingLimit = Optional.absent();
		private boolean refresh = false;
		/**
		 * Retrieval is on by default, while update and delete start at AutomaticBehavior.FALSE.
		 */
		private boolean autoRetrieve = true;
		private AutomaticBehavior autoUpdate = AutomaticBehavior.FALSE;
		private AutomaticBehavior autoDelete = AutomaticBehavior.FALSE;
		private boolean otmDependent = false;
		private List<ForeignKey> foreignKeys = ImmutableList.of();

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withClassRef(String classRef) {
			this.classRef = classRef;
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
		 * The list is held by reference until build copies it.
		 */
		public Builder withForeignKeys(List<ForeignKey> foreignKeys) {
			this.foreignKeys = foreignKeys;
			return this;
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
		public ReferenceDescriptor build() {
			// Builds a fresh instance from the current values on each call.
			return validate(new ReferenceDescriptor(this));
		}
	}

	public String getName() {
		return name;
	}

	public String getClassRef() {
		return classRef;
	}

}
