package org.pelvizo.common.httplib.api.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.pelvizo.common.jute.base.Precondition;

/**
 * Every attempt made, in order. The last one is the response; success tells whether it held what
 * was asked for (no failure, a status outside the keep-trying range) rather than the tries running
 * out.
 */
@JsonDeserialize(builder = HttpResult.Builder.class)
public final class HttpResult {

	private final boolean success;
	private final ImmutableList<ResponseContainer> attempts;

	private HttpResult(Builder builder) {
		this.success = builder.success;
		this.attempts = ImmutableList.copyOf(builder.attempts);
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {

		private boolean success;
		private List<ResponseContainer> attempts = ImmutableList.of();

		public Builder withSuccess(boolean success) {
			this.success = success;
			return this;
		}

		public Builder withAttempts(List<ResponseContainer> attempts) {
			this.attempts = attempts;
			return this;
		}

		public HttpResult build() {
			return validate(new HttpResult(this));
		}

		private static HttpResult validate(HttpResult instance) {
			Precondition.checkMin(instance.attempts.size(), 1, "attempts");
			return instance;
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public ImmutableList<ResponseContainer> getAttempts() {
		return attempts;
	}

	@JsonIgnore
	public ResponseContainer getResponse() {
		return attempts.get(attempts.size() - 1);
	}

}
