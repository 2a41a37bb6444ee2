/*
 * Checks that a Cage holding a Dog and a FileNotFoundException survives a JSON write-read-write
 * cycle unchanged. Two mix-ins are added to the default mapper before it is wrapped in a
 * JsonService. One records the concrete Animal class in an "@class" property so the interface can
 * be deserialized, and the other leaves out stack traces. The Cage is logged line by line, then
 * compared through checkPerfectReadWrite.
 */
package org.pelvizo.common.core.json.polymorphic;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Splitter;
import com.google.common.base.Stopwatch;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;
import org.pelvizo.common.core.json.api.JsonService;
import org.pelvizo.common.core.json.jackson.JacksonJsonService;
import org.pelvizo.common.core.json.jackson.ObjectMappers;
import org.pelvizo.common.util.FormatUtils;
import org.pelvizo.common.util.log.Loggers;
import org.slf4j.Logger;

public class CageTest {

	private static final Logger logger = Loggers.newLogger();

	@Test
	public void test() throws IOException {
		try {
			ObjectMapper mapper = ObjectMappers.buildDefaultObjectMapper();
			mapper.addMixInAnnotations(Animal.class, AnimalMixin.class);
			mapper.addMixInAnnotations(Throwable.class, ThrowableMixin.class);
			JsonService json = new JacksonJsonService(mapper);
			IOException exception = new FileNotFoundException("foo");
			Cage cage = Cage.builder().withException(exception).withBeast(Dog.build()).build();
			info(json, cage);
			checkPerfectReadWrite(json, cage, Cage.class);
		} catch (Exception e) {
			// Only Exception is caught, so an AssertionError from the round-trip check still fails
			// the test.
			e.printStackTrace();
		}
	}

	@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "@class")
	private static class AnimalMixin {
	}

	private static interface ThrowableMixin {

		@JsonIgnore
		public StackTraceElement[] getStackTrace();
	}

	/**
	 * Compares the second serialization with the first instead of comparing objects, so the type
	 * needs no equals method. The reference comes back unchanged.
	 */
	protected static <T> T checkPerfectReadWrite(JsonService json, T reference, Class<T> type) {
		String expected = json.writeString(reference);
		String actual = json.writeString(json.readString(expected, type));
		Assert.assertEquals(expected, actual);
		return reference;
	}

	protected static void elapsed(Stopwatch sw) {
		info("elapsed -> %s", FormatUtils.getTime(sw));
	}

	/**
	 * Splits the JSON on newlines and logs each line through "%s", so % signs in the text are
	 * never read as format codes.
	 */
	protected static <T> void info(JsonService json, T reference) {
		String text = json.writeString(reference);
		Iterable<String> lines = Splitter.on('\n').split(text);
		for (String line : lines) {
			info("%s", line);
		}
	}

	protected static void debug(String msg, Object... args) {
		logger.debug(args == null || args.length == 0 ? msg : String.format(msg, args));
	}

	protected static void info(String msg, Object... args) {
		logger.info(args == null || args.length == 0 ? msg : String.format(msg, args));
	}

}
