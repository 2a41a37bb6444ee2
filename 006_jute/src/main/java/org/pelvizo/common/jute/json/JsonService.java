package org.pelvizo.common.jute.json;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Reads and writes JSON text. Failures surface as unchecked exceptions.
 */
public interface JsonService {

	String writeString(Object reference);

	<T> T readString(String text, Class<T> type);

	<T> T readString(String text, TypeReference<T> type);

}
