/*
 * Holds what a server declared about a response body (content type, encoding and length) together
 * with a ByteSource over the bytes kept and a flag for a cut body. The static build copies those
 * declarations from an HttpClient HttpEntity. The Builder serves both that path and Jackson, and
 * its build rejects a missing type, encoding or byte source. In JSON the source is written as the
 * bytes it reads and is read back as an in-memory source, so a file-backed body returns held in
 * memory.
 */
package org.pelvizo.common.httplib.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Optional;
import com.google.common.io.ByteSource;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.pelvizo.common.jute.base.Precondition;

/**
 * A response body kept in memory or in a file. In JSON the body is its bytes (base64).
 */
@JsonDeserialize(builder = ByteSourceEntity.Builder.class)
public final class ByteSourceEntity {

	private final Optional<String> contentType;
	private final Optional<String> contentEncoding;
	/**
	 * -1 mirrors HttpEntity's value for a length the server did not declare, as with a chunked
	 * body; the builder starts from the same -1.
	 */
	private final long contentLength;
	private final boolean truncated;
	private final ByteSource byteSource;

	private ByteSourceEntity(Builder builder) {
		this.contentType = builder.contentType;
		this.contentEncoding = builder.contentEncoding;
		this.contentLength = builder.contentLength;
		this.truncated = builder.truncated;
		this.byteSource = builder.byteSource;
	}

	/**
	 * Content type, encoding and length (-1 when unknown) are what the server declared; truncated
	 * tells that the byte source holds only the first part of the body.
	 */
	public static ByteSourceEntity build(HttpEntity entity, ByteSource byteSource, boolean truncated) {
		Builder builder = builder().withContentType(value(entity.getContentType())).withContentEncoding(value(entity.getContentEncoding()));
		return builder.withContentLength(entity.getContentLength()).withTruncated(truncated).withByteSource(byteSource).build();
	}

	/**
	 * Covers both a missing header and a header whose value is null, so the Optional handed to the
	 * builder is never null.
	 */
	private static Optional<String> value(Header header) {
		return header == null ? Optional.<String> absent() : Optional.fromNullable(header.getValue());
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private Optional<String> contentType = Optional.absent();
		private Optional<String> contentEncoding = Optional.absent();
		private long contentLength = -1;
		private boolean truncated;
		private ByteSource byteSource;

		public Builder withContentType(Optional<String> contentType) {
			this.contentType = contentType;
			return this;
		}

		public Builder withContentEncoding(Optional<String> contentEncoding) {
			this.contentEncoding = contentEncoding;
			return this;
		}

		public Builder withContentLength(long contentLength) {
			this.contentLength = contentLength;
			return this;
		}

		public Builder withTruncated(boolean truncated) {
			this.truncated = truncated;
			return this;
		}

		public Builder withByteSource(ByteSource byteSource) {
			this.byteSource = byteSource;
			return this;
		}

		/**
		 * Jackson's builder support calls this for the content property even though it is private,
		 * because it is annotated; the base64 text is decoded to the byte array before the call.
		 */
		@JsonProperty("content")
		private Builder withContent(byte[] content) {
			return withByteSource(ByteSource.wrap(content));
		}

		public ByteSourceEntity build() {
			return validate(new ByteSourceEntity(this));
		}

		private static ByteSourceEntity validate(ByteSourceEntity instance) {
			Precondition.checkNotNull(instance.contentType, "contentType");
			Precondition.checkNotNull(instance.contentEncoding, "contentEncoding");
			Precondition.checkNotNull(instance.byteSource, "byteSource");
			return instance;
		}
	}

	public Optional<String> getContentType() {
		return contentType;
	}

	public Optional<String> getContentEncoding() {
		return contentEncoding;
	}

	public long getContentLength() {
		return contentLength;
	}

	public boolean isTruncated() {
		return truncated;
	}

	@JsonIgnore
	public ByteSource getByteSource() {
		return byteSource;
	}

	/**
	 * Reads the whole source each time JSON is written, so an IOException from a file-backed
	 * source fails the write.
	 */
	@JsonProperty("content")
	private byte[] getContent() throws IOException {
		return byteSource.read();
	}

}
