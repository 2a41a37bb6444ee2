package org.pelvizo.common.httplib.inject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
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
		// Hands each caller its own copy, so changes a caller makes do not reach other callers.
		return mapper.copy();
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	private interface ThrowableMixin {
		// Nothing
	}

}
