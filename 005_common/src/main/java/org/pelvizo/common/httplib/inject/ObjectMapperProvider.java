package org.pelvizo.common.httplib.inject;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import javax.inject.Inject;
import javax.inject.Provider;

public final class ObjectMapperProvider implements Provider<ObjectMapper> {

	private final ObjectMapper mapper;

	// @formatter:off
	@Inject
	public ObjectMapperProvider(ObjectMapper mapper) {
		this.mapper = mapper.copy();
	}
	// @formatter:on

	public ObjectMapper get() {
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		mapper.addMixIn(Throwable.class, ThrowableMixin.class);
		mapper.addMixIn(StackTraceElement.class, StackTraceElementMixin.class);
		// Hands each caller its own copy, so changes a caller makes do not reach other callers.
		return mapper.copy();
	}

	/**
	 * Only Throwable's own properties are written, so one a subclass adds (HttpHostConnectException's
	 * host getter, say, or InterruptedIOException's public bytesTransferred field) cannot be lost
	 * when the exception is read back.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonAutoDetect(getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE, fieldVisibility = Visibility.NONE)
	private interface ThrowableMixin {

		@JsonProperty
		Throwable getCause();

		@JsonProperty
		StackTraceElement[] getStackTrace();

		@JsonProperty
		String getMessage();

		@JsonProperty
		Throwable[] getSuppressed();

		@JsonProperty
		String getLocalizedMessage();

	}

	/**
	 * Jackson 2.9 reads a stack frame's Java 9 properties back as null, so they are not written.
	 */
	@JsonIgnoreProperties({ "classLoaderName", "moduleName", "moduleVersion" })
	private interface StackTraceElementMixin {
		// Nothing
	}

}
