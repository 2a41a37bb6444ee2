/*
 * Checks that a Docker daemon answers at localhost:2375 by requesting its system info and logging
 * that object as JSON, one log entry per line. A failed connection or any other Throwable is
 * caught and its stack trace printed rather than failing the test. The static helpers all write
 * through one shared logger.
 */
package org.pelvizo.common.devops.docker;

import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.api.model.Info;
import com.github.dockerjava.core.DockerClientBuilder;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Stopwatch;

import org.junit.Test;
import org.pelvizo.common.core.json.api.JsonService;
import org.pelvizo.common.core.json.jackson.JacksonJsonService;
import org.pelvizo.common.util.FormatUtils;
import org.pelvizo.common.util.log.Loggers;
import org.slf4j.Logger;

public class DockerProofOfLifeTest {

	private static final Logger logger = Loggers.newLogger();

	@Test
	public void test() {
		try {
			String url = "http://localhost:2375";
			DockerClient client = DockerClientBuilder.getInstance(url).build();
			// exec() performs the request, so this is where an unreachable daemon makes the call
			// throw.
			Info info = client.infoCmd().exec();
			JsonService json = new JacksonJsonService();
			info(json, info);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	protected static <T> T checkPerfectReadWrite(JsonService json, T reference, Class<T> type) {
		String expected = json.writeString(reference);
		String actual = json.writeString(json.readString(expected, type));
		Preconditions.checkState(expected.equals(actual));
		return reference;
	}

	protected static void elapsed(Stopwatch sw) {
		info("elapsed -> %s", FormatUtils.getTime(sw));
	}

	protected static <T> void info(JsonService json, T reference) {
		// The Info object is serialized by Jackson, so the logged fields are whatever its mapping
		// exposes.
		String text = json.writeString(reference);
		Iterable<String> lines = Splitter.on('\n').split(text);
		for (String line : lines) {
			info("%s", line);
		}
	}

	protected static void debug(String msg, Object... args) {
		logger.debug((args == null || args.length == 0) ? msg : String.format(msg, args));
	}

	protected static void info(String msg, Object... args) {
		// String.format is skipped when no arguments are given, so info("50% done") logs the text
		// unchanged.
		logger.info((args == null || args.length == 0) ? msg : String.format(msg, args));
	}

}
