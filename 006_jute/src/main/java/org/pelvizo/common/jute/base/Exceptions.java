package org.pelvizo.common.jute.base;

import static java.lang.String.format;

import java.io.IOException;

/**
 * Builds exceptions from a format string and its arguments, so callers can write
 * {@code throw Exceptions.illegalState("unknown type %s", type)}.
 */
public class Exceptions {

	protected Exceptions() {
	}

	public static IOException ioException(String msg, Object... args) {
		return new IOException(formatted(msg, args));
	}

	public static IllegalStateException illegalState(String msg, Object... args) {
		return new IllegalStateException(formatted(msg, args));
	}

	private static String formatted(String msg, Object... args) {
		return args == null || args.length == 0 ? msg : format(msg, args);
	}

}
