package org.pelvizo.common.httplib.api.model;

import com.google.common.base.Optional;
import com.google.common.collect.Range;

import java.io.File;

import org.pelvizo.common.jute.base.Precondition;

/**
 * How a request is made and what is done with the response. By default the body is kept in memory
 * (DockerTest reads it with no option set), the request is made once, and statuses from 400 up count
 * as worth trying again.
 */
public final class HttpOptions {

	private final boolean cacheResponseInMemory;
	private final Optional<File> outputFile;
	private final boolean printResponseToStdout;
	private final Optional<Long> maxBytes;
	private final Optional<Integer> maxTimeMillis;
	private final Optional<Integer> connectTimeoutMillis;
	private final Optional<SecurityContext> security;
	private final int retryCount;
	private final Range<Integer> keepTryingRange;
	private final boolean silent;

	private HttpOptions(Builder builder) {
		this.cacheResponseInMemory = builder.cacheResponseInMemory;
		this.outputFile = builder.outputFile;
		this.printResponseToStdout = builder.printResponseToStdout;
		this.maxBytes = builder.maxBytes;
		this.maxTimeMillis = builder.maxTimeMillis;
		this.connectTimeoutMillis = builder.connectTimeoutMillis;
		this.security = builder.security;
		this.retryCount = builder.retryCount;
		this.keepTryingRange = builder.keepTryingRange;
		this.silent = builder.silent;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private boolean cacheResponseInMemory = true;
		private Optional<File> outputFile = Optional.absent();
		private boolean printResponseToStdout;
		private Optional<Long> maxBytes = Optional.absent();
		private Optional<Integer> maxTimeMillis = Optional.absent();
		private Optional<Integer> connectTimeoutMillis = Optional.absent();
		private Optional<SecurityContext> security = Optional.absent();
		private int retryCount;
		private Range<Integer> keepTryingRange = Range.atLeast(400);
		private boolean silent = true;

		public Builder cacheResponseInMemory() {
			this.cacheResponseInMemory = true;
			return this;
		}

		public Builder withOutputFile(File outputFile) {
			this.outputFile = Optional.of(outputFile);
			return this;
		}

		public Builder printResponseToStdout() {
			this.printResponseToStdout = true;
			return this;
		}

		/**
		 * A longer body is cut here and its entity marked truncated.
		 */
		public Builder withMaxBytes(long maxBytes) {
			this.maxBytes = Optional.of(maxBytes);
			return this;
		}

		/**
		 * Counted from the start of the attempt; reading stops with an IOException once it is passed.
		 */
		public Builder withMaxTimeMillis(int maxTimeMillis) {
			this.maxTimeMillis = Optional.of(maxTimeMillis);
			return this;
		}

		public Builder withConnectTimeoutMillis(int connectTimeoutMillis) {
			this.connectTimeoutMillis = Optional.of(connectTimeoutMillis);
			return this;
		}

		public Builder withSecurity(SecurityContext security) {
			this.security = Optional.of(security);
			return this;
		}

		/**
		 * How many times a failed attempt, or one whose status lies in the keep-trying range, is
		 * tried again.
		 */
		public Builder withRetryCount(int retryCount) {
			this.retryCount = retryCount;
			return this;
		}

		public Builder withKeepTryingRange(Range<Integer> keepTryingRange) {
			this.keepTryingRange = keepTryingRange;
			return this;
		}

		/**
		 * When false, each attempt is logged.
		 */
		public Builder withSilent(boolean silent) {
			this.silent = silent;
			return this;
		}

		public HttpOptions build() {
			return validate(new HttpOptions(this));
		}

		private static HttpOptions validate(HttpOptions instance) {
			Precondition.checkMin(instance.retryCount, 0, "retryCount");
			Precondition.checkNotNull(instance.keepTryingRange, "keepTryingRange");
			return instance;
		}
	}

	public boolean isCacheResponseInMemory() {
		return cacheResponseInMemory;
	}

	public Optional<File> getOutputFile() {
		return outputFile;
	}

	public boolean isPrintResponseToStdout() {
		return printResponseToStdout;
	}

	public Optional<Long> getMaxBytes() {
		return maxBytes;
	}

	public Optional<Integer> getMaxTimeMillis() {
		return maxTimeMillis;
	}

	public Optional<Integer> getConnectTimeoutMillis() {
		return connectTimeoutMillis;
	}

	public Optional<SecurityContext> getSecurity() {
		return security;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public Range<Integer> getKeepTryingRange() {
		return keepTryingRange;
	}

	public boolean isSilent() {
		return silent;
	}

}
