/*
 * Integration test that asks the default Docker service to build every image request from
 * BuildImageRequests, then parses each returned string as JSON and logs it line by line. The
 * helpers share one static logger: the JSON overload of info serializes a value, splits it on
 * newlines and feeds each line to the formatting overload. Any Throwable is caught and printed, so
 * failures show up in the output rather than as a JUnit failure.
 */
package org.pelvizo.common.devops.docker;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Stopwatch;

import java.util.List;

import org.junit.Test;
import org.pelvizo.common.core.json.api.JsonService;
import org.pelvizo.common.core.json.jackson.JacksonJsonService;
import org.pelvizo.common.devops.docker.pelvizo.BuildImageRequests;
import org.pelvizo.common.devops.docker.model.BuildImageRequest;
import org.pelvizo.common.devops.docker.service.Docker;
import org.pelvizo.common.devops.docker.service.DockerService;
import org.pelvizo.common.util.FormatUtils;
import org.pelvizo.common.util.log.Loggers;
import org.slf4j.Logger;

public class BuildImagesTest {

	private static final Logger logger = Loggers.newLogger();

	@Test
	public void test() {
		try {

			// Setup our docker service
			DockerService service = Docker.buildDefaultDockerService();

			// Build a list of all the build image requests
			List<BuildImageRequest> requests = BuildImageRequests.buildAllRequests();

			// Request an image build for each request
			List<String> responses = service.buildImages(requests);

			// One Jackson-backed JsonService both parses the responses and writes them back out
			// for logging.
			JsonService json = new JacksonJsonService();

			// Log the response to each image build request
			for (String response : responses) {
				JsonNode node = json.readString(response, JsonNode.class);
				info(json, node);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	protected static <T> T checkPerfectReadWrite(JsonService json, T reference, Class<T> type) {
		// The check compares JSON text, not objects: a property that reading into type drops or
		// changes makes actual differ from expected, and checkState then throws
		// IllegalStateException.
		String expected = json.writeString(reference);
		String actual = json.writeString(json.readString(expected, type));
		Preconditions.checkState(actual.equals(expected));
		return reference;
	}

	protected static void elapsed(Stopwatch sw) {
		info("elapsed -> %s", FormatUtils.getTime(sw));
	}

	protected static <T> void info(JsonService json, T reference) {
		String text = json.writeString(reference);
		// Blank lines are kept, because the splitter does not omit empty strings.
		Iterable<String> lines = Splitter.on('\n').split(text);
		for (String line : lines) {
			// Each line goes in as the argument to "%s", so a % inside the JSON is printed
			// literally instead of being read as a format specifier.
			info("%s", line);
		}
	}

	protected static void debug(String msg, Object... args) {
		// With no arguments the message is logged as is, so text such as "100%" never reaches
		// String.format, which would throw on the trailing %.
		logger.debug((args == null || args.length == 0) ? msg : String.format(msg, args));
	}

	protected static void info(String msg, Object... args) {
		logger.info((args == null || args.length == 0) ? msg : String.format(msg, args));
	}

}
