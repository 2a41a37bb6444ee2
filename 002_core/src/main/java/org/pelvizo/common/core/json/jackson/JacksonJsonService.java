package org.pelvizo.common.core.json.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.pelvizo.common.core.json.api.JsonService;

/**
 * Writes indented JSON, through the default mapper unless another is given.
 */
public class JacksonJsonService extends org.pelvizo.common.jute.json.jackson.JacksonJsonService implements JsonService {

	public JacksonJsonService() {
		this(ObjectMappers.buildDefaultObjectMapper());
	}

	public JacksonJsonService(ObjectMapper mapper) {
		super(mapper);
	}

}
