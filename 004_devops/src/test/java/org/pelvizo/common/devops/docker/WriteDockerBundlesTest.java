/*
 * Writes a Docker bundle for every build image request into target/docker using the default Docker
 * service. The requests are first sorted by the text of their identifiers through a static Guava
 * Ordering, so writeDockerBundles receives them in the same order on every run whatever order
 * buildAllRequests returns. The logging helpers write serialized values line by line through one
 * static logger, and any Throwable in the test is caught and printed.
 */
package org.pelvizo.common.devops.docker;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Ordering;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.pelvizo.common.core.io.Files;
import org.pelvizo.common.core.json.api.JsonService;
import org.pelvizo.common.devops.docker.pelvizo.BuildImageRequests;
import org.pelvizo.common.devops.docker.model.BuildImageRequest;
import org.pelvizo.common.devops.docker.service.Docker;
import org.pelvizo.common.devops.docker.service.DockerService;
import org.pelvizo.common.util.FormatUtils;
import org.pelvizo.common.util.log.Loggers;
import org.slf4j.Logger;

public class WriteDockerBundlesTest {

	private static final Logger logger = Loggers.newLogger();

	@Test
	public void test() {
		try {

			// Setup our docker service
			DockerService service = Docker.buildDefaultDockerService();

			// Build a sorted list of all the build image requests
			List<BuildImageRequest> requests = sortedCopy(BuildImageRequests.buildAllRequests());

			// Write a docker bundle for each request into the target directory
			File basedir = Files.getCanonicalFile("./target/docker");
			service.writeDockerBundles(requests, basedir);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new sorted list and leaves the input iterable unchanged.
	 */
	private static List<BuildImageRequest> sortedCopy(Iterable<BuildImageRequest> requests) {
		return ORDERING.sortedCopy(requests);
	}

	/**
	 * Static initialization finishes before the test method runs, so ORDERING is set by the time
	 * sortedCopy reads it even though it is declared below that method.
	 */
	private static final Ordering<BuildImageRequest> ORDERING = new RequestOrdering();

	private static final class RequestOrdering extends Ordering<BuildImageRequest> {

		@Override
		public int compare(BuildImageRequest left, BuildImageRequest right) {
			// Comparison is on the toString of the identifiers, giving plain lexicographic text
			// order; two requests whose identifiers print the same compare equal.
			return left.getIdentifier().toString().compareTo(right.getIdentifier().toString());
		}

	}

	protected static <T> T checkPerfectReadWrite(JsonService json, T reference, Class<T> type) {
		String expected = json.writeString(reference);
		String actual = json.writeString(json.readString(expected, type));
		// A mismatch between the two serializations throws IllegalStateException; on success the
		// caller gets back its original reference.
		Preconditions.checkState(actual.equals(expected));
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
		logger.debug((args == null || args.length == 0) ? msg : String.format(msg, args));
	}

	protected static void info(String msg, Object... args) {
		logger.info((args == null || args.length == 0) ? msg : String.format(msg, args));
	}

}
