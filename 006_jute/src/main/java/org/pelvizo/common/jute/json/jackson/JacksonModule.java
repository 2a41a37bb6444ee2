package org.pelvizo.common.jute.json.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;

import org.pelvizo.common.jute.json.JsonService;

/**
 * Binds an ObjectMapper that knows Guava's types (Optional, Range, immutable collections) and the
 * JsonService that uses it.
 */
public class JacksonModule extends AbstractModule {

	@Provides
	@Singleton
	protected ObjectMapper objectMapper() {
		return new ObjectMapper().registerModule(new GuavaModule());
	}

	@Provides
	@Singleton
	protected JsonService jsonService(ObjectMapper mapper) {
		return new JacksonJsonService(mapper);
	}

}
