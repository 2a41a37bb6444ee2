/*
 * Adapts a Jackson ObjectMapper to JsonService. It writes indented text and turns Jackson's
 * checked IOExceptions into UncheckedIOException, so callers need no throws clause.
 */
package org.pelvizo.common.jute.json.jackson;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.pelvizo.common.jute.base.Precondition;
import org.pelvizo.common.jute.json.JsonService;

/**
 * Writes indented JSON through the given mapper.
 */
public class JacksonJsonService implements JsonService {

	private final ObjectMapper mapper;

	public JacksonJsonService(ObjectMapper mapper) {
		this.mapper = Precondition.checkNotNull(mapper, "mapper");
	}

	@Override
	public String writeString(Object reference) {
		try {
			// The pretty printer applies only to this writer, so the shared mapper's settings are
			// left unchanged; the output spans several lines, which BaseUnitTest.show splits.
			return mapper.writer().withDefaultPrettyPrinter().writeValueAsString(reference);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public <T> T readString(String text, Class<T> type) {
		try {
			return mapper.readValue(text, type);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public <T> T readString(String text, TypeReference<T> type) {
		try {
			return mapper.readValue(text, type);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
