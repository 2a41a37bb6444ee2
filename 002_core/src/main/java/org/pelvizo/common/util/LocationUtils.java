/*
 * Reads a whole text resource as UTF-8, from the classpath when the location starts with the
 * classpath: prefix and from the file system otherwise.
 */
package org.pelvizo.common.util;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.google.common.io.Resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.commons.lang3.StringUtils;

public final class LocationUtils {

	private static final String CLASSPATH = "classpath:";

	private LocationUtils() {
	}

	/**
	 * The text of a {@code classpath:} resource, or else of a file.
	 */
	public static String toString(String location) {
		try {
			if (location.startsWith(CLASSPATH)) {
				// The prefix is removed before lookup, so classpath:a/b.txt loads resource
				// a/b.txt; getResource throws IllegalArgumentException when it is not found.
				return Resources.toString(Resources.getResource(StringUtils.removeStart(location, CLASSPATH)), Charsets.UTF_8);
			}
			return Files.asCharSource(new File(location), Charsets.UTF_8).read();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
