/*
 * Copies the status line and every header of an HttpClient response into an immutable value that
 * outlives the response and can be written to JSON. copyOf walks the headers in arrival order into
 * a list multimap, so a name sent twice, such as two Set-Cookie lines, keeps both values in order.
 * The Builder is shared by copyOf and Jackson, and its build rejects a null protocol version,
 * reason phrase or header map.
 */
package org.pelvizo.common.httplib.api.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.pelvizo.common.jute.base.Precondition;

/**
 * The status line and headers of a response, in the order the server sent them.
 */
@JsonDeserialize(builder = ResponseMetadata.Builder.class)
public final class ResponseMetadata {

	private final String protocolVersion;
	private final int statusCode;
	private final String reasonPhrase;
	/**
	 * Keys are the names exactly as received, so get is case-sensitive: X-Test and X-test are
	 * different keys.
	 */
	private final ImmutableListMultimap<String, String> headers;

	private ResponseMetadata(Builder builder) {
		this.protocolVersion = builder.protocolVersion;
		this.statusCode = builder.statusCode;
		this.reasonPhrase = builder.reasonPhrase;
		this.headers = builder.headers;
	}

	public static ResponseMetadata copyOf(HttpResponse response) {
		StatusLine line = response.getStatusLine();
		ImmutableListMultimap.Builder<String, String> headers = ImmutableListMultimap.builder();
		for (Header header : response.getAllHeaders()) {
			headers.put(header.getName(), header.getValue());
		}
		// The protocol version is stored in its text form, for example HTTP/1.1.
		Builder builder = builder().withProtocolVersion(line.getProtocolVersion().toString());
		// A status line may lack a reason phrase; nullToEmpty turns that into an empty string,
		// which validate accepts where it would refuse null.
		builder.withStatusCode(line.getStatusCode()).withReasonPhrase(Strings.nullToEmpty(line.getReasonPhrase()));
		return builder.withHeaders(headers.build()).build();
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private String protocolVersion;
		/**
		 * Not validated: a builder never given a status keeps 0.
		 */
		private int statusCode;
		private String reasonPhrase;
		private ImmutableListMultimap<String, String> headers = ImmutableListMultimap.of();

		public Builder withProtocolVersion(String protocolVersion) {
			this.protocolVersion = protocolVersion;
			return this;
		}

		public Builder withStatusCode(int statusCode) {
			this.statusCode = statusCode;
			return this;
		}

		public Builder withReasonPhrase(String reasonPhrase) {
			this.reasonPhrase = reasonPhrase;
			return this;
		}

		/**
		 * Read from JSON into a LinkedListMultimap, which keeps the headers in their order.
		 */
		@JsonDeserialize(as = LinkedListMultimap.class)
		public Builder withHeaders(ListMultimap<String, String> headers) {
			this.headers = ImmutableListMultimap.copyOf(headers);
			return this;
		}

		public ResponseMetadata build() {
			return validate(new ResponseMetadata(this));
		}

		private static ResponseMetadata validate(ResponseMetadata instance) {
			Precondition.checkNotNull(instance.protocolVersion, "protocolVersion");
			Precondition.checkNotNull(instance.reasonPhrase, "reasonPhrase");
			Precondition.checkNotNull(instance.headers, "headers");
			return instance;
		}
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getReasonPhrase() {
		return reasonPhrase;
	}

	public ImmutableListMultimap<String, String> getHeaders() {
		return headers;
	}

}
