/*
 * Integration test that talks directly to a Docker daemon over TCP at localhost:2375 and builds
 * the image in a build-context folder under src/main/resources with the tag
 * exampleuser/ubuntu:trusty. The daemon's reply stream is read fully into a string, closed, parsed
 * as one JSON tree and logged through the info helpers, which split serialized JSON into lines on
 * a shared static logger. Every Throwable is caught and printed, so problems surface only in the
 * output.
 */
package org.pelvizo.common.devops.docker;

import com.amazonaws.util.IOUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.core.DockerClientBuilder;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Stopwatch;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.pelvizo.common.core.io.Files;
import org.pelvizo.common.core.json.api.JsonService;
import org.pelvizo.common.core.json.jackson.JacksonJsonService;
import org.pelvizo.common.util.FormatUtils;
import org.pelvizo.common.util.log.Loggers;
import org.slf4j.Logger;

public class DockerBuildImageTest {

	private static final Logger logger = Loggers.newLogger();

	@Test
	public void test() {
		try {
			String url = "http://localhost:2375";
			DockerClient client = DockerClientBuilder.getInstance(url).build();
			// The path is relative to the process working directory, so it only resolves when the
			// test runs from the directory that contains src.
			File folder = Files.getCanonicalFile("./src/main/resources/org/pelvizo/common/pelvizo-devops/docker/exampleuser/ubuntu");
			String tag = "exampleuser/ubuntu:trusty";
			InputStream response = client.buildImageCmd(folder).withTag(tag).exec();

			// The whole stream is read into memory before it is closed, because closing first
			// would cut off the reply.
			String content = IOUtils.toString(response);

			org.apache.commons.io.IOUtils.closeQuietly(response);

			JsonService json = new JacksonJsonService();
			JsonNode node = json.readString(content, JsonNode.class);

			info(json, node);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	protected static <T> T checkPerfectReadWrite(JsonService json, T reference, Class<T> type) {
		String expected = json.writeString(reference);
		String actual = json.writeString(json.readString(expected, type));
		// Throws IllegalStateException when the re-serialized text differs from the first
		// serialization; otherwise returns the same reference unchanged.
		Preconditions.checkState(expected.equals(actual));
		return reference;
	}

	protected static void elapsed(Stopwatch sw) {
		info("elapsed -> %s", FormatUtils.getTime(sw));
	}

	protected static <T> void info(JsonService json, T reference) {
		String text = json.writeString(reference);
		Iterable<String> lines = Splitter.on('\n').split(text);
		for (String line : lines) {
			info("%s", line);
		}
	}

	protected static void debug(String msg, Object... args) {
		// Logged at debug level, so the message appears only when the logger has debug enabled.
		logger.debug((args == null || args.length == 0) ? msg : String.format(msg, args));
	}

	protected static void info(String msg, Object... args) {
		logger.info((args == null || args.length == 0) ? msg : String.format(msg, args));
	}

}
