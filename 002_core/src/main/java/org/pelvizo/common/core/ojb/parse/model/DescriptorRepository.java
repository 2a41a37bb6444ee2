/*
 * Holds the root of a parsed OJB repository: a version string, a default isolation level, a
 * default proxy prefetching limit and the list of class descriptors. It follows the same builder
 * pattern as the descriptor classes, with Jackson deserializing through the Builder and build
 * passing the result through validate. Only the class descriptors have a public getter.
 */
package org.pelvizo.common.core.ojb.parse.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.pelvizo.common.core.build.ValidatingBuilder;
import org.pelvizo.common.core.validate.annotation.IdiotProofImmutable;

/**
 * The descriptor-repository element: the root of an OJB repository.
 */
@IdiotProofImmutable
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
@JsonDeserialize(builder = DescriptorRepository.Builder.class)
public final class DescriptorRepository {

	private final String version;
	private final IsolationLevel isolationLevel;
	/**
	 * A plain int starting at 50, whereas ClassDescriptor, CollectionDescriptor and
	 * ReferenceDescriptor keep their limits as Optional values that start absent.
	 */
	private final int proxyPrefetchingLimit;
	private final List<ClassDescriptor> classDescriptors;

	private DescriptorRepository(Builder builder) {
		this.version = builder.version;
		this.isolationLevel = builder.isolationLevel;
		this.proxyPrefetchingLimit = builder.proxyPrefetchingLimit;
		// Copied, so later edits to the builder's list do not reach the repository; a null list or
		// element makes copyOf throw NullPointerException.
		this.classDescriptors = ImmutableList.copyOf(builder.classDescriptors);
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends ValidatingBuilder<DescriptorRepository> {

		/**
		 * No default; null until withVersion is called.
		 */
		private String version;
		private IsolationLevel isolationLevel = IsolationLevel.READ_UNCOMMITTED;
		private int proxyPrefetchingLimit = 50;
		private List<ClassDescriptor> classDescriptors = ImmutableList.of();

		public Builder withVersion(String version) {
			this.version = version;
			return this;
		}

		public Builder withIsolationLevel(IsolationLevel isolationLevel) {
			this.isolationLevel = isolationLevel;
			return this;
		}

		public Builder withProxyPrefetchingLimit(int proxyPrefetchingLimit) {
			this.proxyPrefetchingLimit = proxyPrefetchingLimit;
			return this;
		}

		public Builder withClassDescriptors(List<ClassDescriptor> classDescriptors) {
			this.classDescriptors = classDescriptors;
			return this;
		}

		public IsolationLevel getIsolationLevel() {
			return isolationLevel;
		}

		public int getProxyPrefetchingLimit() {
			return proxyPrefetchingLimit;
		}

		@Override
		public DescriptorRepository build() {
			return validate(new DescriptorRepository(this));
		}
	}

	public List<ClassDescriptor> getClassDescriptors() {
		return classDescriptors;
	}

}
