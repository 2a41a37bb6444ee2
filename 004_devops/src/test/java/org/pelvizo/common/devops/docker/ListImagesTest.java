/*
 * Lists the images known to the default Docker service and logs them as a table with repository,
 * tag, short id, age and size columns. log turns each image into one row per identifier, sorts the
 * rows by repository and tag, and hands columns and rows to LoggerUtils.logTable.
 * getRepositoryLabel builds the repository cell. Failures are caught and printed.
 */
package org.pelvizo.common.devops.docker;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Ordering;

import java.util.Arrays;
import java.util.List;

import jersey.repackaged.com.google.common.collect.Lists;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;
import org.pelvizo.common.core.json.api.JsonService;
import org.pelvizo.common.devops.docker.model.Image;
import org.pelvizo.common.devops.docker.model.ImageIdentifier;
import org.pelvizo.common.devops.docker.service.Docker;
import org.pelvizo.common.devops.docker.service.DockerService;
import org.pelvizo.common.util.FormatUtils;
import org.pelvizo.common.util.log.LoggerUtils;
import org.pelvizo.common.util.log.Loggers;
import org.slf4j.Logger;

public class ListImagesTest {

	private static final Logger logger = Loggers.newLogger();

	@Test
	public void test() {
		try {
			DockerService docker = Docker.buildDefaultDockerService();
			List<Image> images = docker.listImages();
			log(images);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void log(List<Image> images) {
		// The column order must match the element order of each row array built below.
		List<String> columns = Arrays.asList("REPOSITORY", "TAG", "IMAGE ID", "CREATED", "VIRTUAL SIZE");
		List<Object[]> rows = Lists.newArrayList();
		// One timestamp is taken for all rows, so every age is measured from the same instant.
		long now = System.currentTimeMillis();
		for (Image image : images) {
			// getCreated is treated as seconds and scaled to milliseconds, and the L suffix keeps
			// the product in long arithmetic. Example: an image created 3,600 seconds before now
			// gives an elapsed value of 3,600,000 ms.
			long elapsed = now - (image.getCreated() * 1000L);
			String ago = FormatUtils.getTime(elapsed) + " ago";
			String size = FormatUtils.getSize(image.getVirtualSize());
			List<ImageIdentifier> tags = image.getIdentifiers();
			// An image with two identifiers yields two rows that share id, age and size; an image
			// with no identifiers yields none.
			for (ImageIdentifier tag : tags) {
				String repository = getRepositoryLabel(tag);
				// StringUtils.left keeps the first 12 characters of the id, or the whole id if it
				// is shorter.
				Object[] row = new Object[] { repository, tag.getTag(), StringUtils.left(image.getId(), 12), ago, size };
				rows.add(row);
			}
		}
		// Rows compare by the string "repository:tag" with String.compareTo, which is
		// case-sensitive, so "exampleuser/ubuntu:trusty" sorts before "ubuntu:latest" because 'e'
		// precedes 'u'.
		Ordering<Object[]> ordering = new Ordering<Object[]>() {
			@Override
			public int compare(Object[] left, Object[] right) {
				String one = left[0].toString() + ":" + left[1].toString();
				String two = right[0].toString() + ":" + right[1].toString();
				return one.compareTo(two);
			}
		};
		List<Object[]> sorted = ordering.sortedCopy(rows);
		LoggerUtils.logTable(columns, sorted);
	}

	/**
	 * Prefixes the repository with the namespace and a slash when a namespace is present:
	 * namespace exampleuser and repository ubuntu give "exampleuser/ubuntu", and no namespace
	 * gives "ubuntu".
	 */
	private static String getRepositoryLabel(ImageIdentifier identifier) {
		StringBuilder sb = new StringBuilder();
		if (identifier.getNamespace().isPresent()) {
			sb.append(identifier.getNamespace().get());
			sb.append("/");
		}
		sb.append(identifier.getRepository());
		return sb.toString();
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
