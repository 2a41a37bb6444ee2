/*
 * Holds the image identifier and the folder to build from. build passes the new instance to
 * validate from ValidatingBuilder and returns the result.
 */
package org.pelvizo.common.devops.docker.model;

import java.io.File;

import org.pelvizo.common.core.build.ValidatingBuilder;
import org.pelvizo.common.core.validate.annotation.IdiotProofImmutable;

/**
 * Asks for an image to be built from a folder that holds its Dockerfile, and tagged with the
 * identifier.
 */
@IdiotProofImmutable
public final class BuildImageRequest {

	private final ImageIdentifier identifier;
	private final File folder;

	private BuildImageRequest(Builder builder) {
		// The identifier and File are shared with the builder, not copied.
		this.identifier = builder.identifier;
		this.folder = builder.folder;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends ValidatingBuilder<BuildImageRequest> {

		/**
		 * Both fields stay null unless set, and validate sees whatever was set.
		 */
		private ImageIdentifier identifier;
		private File folder;

		public Builder withIdentifier(ImageIdentifier identifier) {
			this.identifier = identifier;
			return this;
		}

		/**
		 * The folder is used as the build context and must hold the Dockerfile.
		 */
		public Builder withFolder(File folder) {
			this.folder = folder;
			return this;
		}

		@Override
		public BuildImageRequest build() {
			return validate(new BuildImageRequest(this));
		}
	}

	public ImageIdentifier getIdentifier() {
		return identifier;
	}

	public File getFolder() {
		return folder;
	}

}
