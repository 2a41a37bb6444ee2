package org.pelvizo.common.core.json.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.guava.GuavaModule;

public final class ObjectMappers {

	private ObjectMappers() {
	}

	/**
	 * A mapper that knows Guava's types (Optional, Range, immutable collections).
	 */
	public static ObjectMapper buildDefaultObjectMapper() {
		return new ObjectMapper().registerModule(new GuavaModule());
	}

}
