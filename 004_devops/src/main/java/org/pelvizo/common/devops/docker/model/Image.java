/*
 * Holds an image's id, creation time, virtual size and identifiers. Jackson reads it through
 * Builder: by default it maps JSON fields to with-prefixed methods (id to withId) and then calls
 * build. Builder.build passes the new instance to validate.
 */
package org.pelvizo.common.devops.docker.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.pelvizo.common.core.build.ValidatingBuilder;
import org.pelvizo.common.core.validate.annotation.IdiotProofImmutable;

/**
 * An image the Docker daemon holds. Created is in seconds since the epoch.
 */
@IdiotProofImmutable
@JsonDeserialize(builder = Image.Builder.class)
public final class Image {

	private final String id;
	private final long created;
	private final long virtualSize;
	private final List<ImageIdentifier> identifiers;

	private Image(Builder builder) {
		this.id = builder.id;
		this.created = builder.created;
		this.virtualSize = builder.virtualSize;
		// The list is copied, so later changes to the caller's list do not reach the Image. A null
		// list or a null element throws.
		this.identifiers = ImmutableList.copyOf(builder.identifiers);
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends ValidatingBuilder<Image> {

		private String id;
		/**
		 * created and virtualSize stay 0 if never set.
		 */
		private long created;
		private long virtualSize;
		/**
		 * Defaults to an empty list, so an image with no tags has an empty list rather than null.
		 */
		private List<ImageIdentifier> identifiers = ImmutableList.of();

		public Builder withId(String id) {
			this.id = id;
			return this;
		}

		public Builder withCreated(long created) {
			this.created = created;
			return this;
		}

		public Builder withVirtualSize(long virtualSize) {
			this.virtualSize = virtualSize;
			return this;
		}

		/**
		 * The caller's list is kept as given until build copies it.
		 */
		public Builder withIdentifiers(List<ImageIdentifier> identifiers) {
			this.identifiers = identifiers;
			return this;
		}

		@Override
		public Image build() {
			return validate(new Image(this));
		}
	}

	public String getId() {
		return id;
	}

	public long getCreated() {
		return created;
	}

	public long getVirtualSize() {
		return virtualSize;
	}

	public List<ImageIdentifier> getIdentifiers() {
		return identifiers;
	}

}
