/*
 * Parses image names of the form namespace/repository:tag into three parts and prints them back in
 * the same form. A missing tag becomes latest, and a missing namespace is an absent Optional.
 * Builder.build passes each instance to validate from ValidatingBuilder.
 */
package org.pelvizo.common.devops.docker.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Optional;

import org.apache.commons.lang3.StringUtils;
import org.pelvizo.common.core.build.ValidatingBuilder;
import org.pelvizo.common.core.validate.annotation.IdiotProofImmutable;

/**
 * Names an image: an optional namespace, a repository and a tag, e.g. exampleuser/ubuntu:trusty.
 */
@IdiotProofImmutable
@JsonDeserialize(builder = ImageIdentifier.Builder.class)
public final class ImageIdentifier {

	/**
	 * A Guava Optional, absent when the name has no slash.
	 */
	private final Optional<String> namespace;
	private final String repository;
	private final String tag;

	private ImageIdentifier(Builder builder) {
		this.namespace = builder.namespace;
		this.repository = builder.repository;
		this.tag = builder.tag;
	}

	/**
	 * Parses text such as exampleuser/ubuntu:trusty or ubuntu:trusty. Text without a tag gets the
	 * tag latest.
	 */
	public static ImageIdentifier parse(String text) {
		// Splits at the last colon. Without one, the whole text is the name:
		// "exampleuser/ubuntu:trusty" gives "exampleuser/ubuntu", and "ubuntu" gives "ubuntu".
		String name = StringUtils.substringBeforeLast(text, ":");
		String tag = text.contains(":") ? StringUtils.substringAfterLast(text, ":") : "latest";
		// The namespace is everything before the last slash, so "a/b/c:t" gives namespace "a/b"
		// and repository "c".
		Optional<String> namespace = Optional.fromNullable(name.contains("/") ? StringUtils.substringBeforeLast(name, "/") : null);
		// The leading "/" makes sure a slash exists. Without one, substringAfterLast returns "",
		// but with it "/ubuntu" gives "ubuntu".
		return builder().withNamespace(namespace).withRepository(StringUtils.substringAfterLast("/" + name, "/")).withTag(tag).build();
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends ValidatingBuilder<ImageIdentifier> {

		/**
		 * Repository and tag stay null unless set.
		 */
		private Optional<String> namespace = Optional.absent();
		private String repository;
		private String tag;

		public Builder withNamespace(Optional<String> namespace) {
			this.namespace = namespace;
			return this;
		}

		public Builder withRepository(String repository) {
			this.repository = repository;
			return this;
		}

		public Builder withTag(String tag) {
			this.tag = tag;
			return this;
		}

		@Override
		public ImageIdentifier build() {
			return validate(new ImageIdentifier(this));
		}
	}

	public Optional<String> getNamespace() {
		return namespace;
	}

	public String getRepository() {
		return repository;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public String toString() {
		// Only a present namespace adds "namespace/", and ":" plus the tag is always added, so
		// parse("ubuntu") prints "ubuntu:latest".
		return (namespace.isPresent() ? namespace.get() + "/" : "") + repository + ":" + tag;
	}

}
