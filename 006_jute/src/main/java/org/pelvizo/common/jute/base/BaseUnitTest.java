package org.pelvizo.common.jute.base;

import static java.lang.String.format;

import com.google.common.base.Splitter;
import com.google.common.base.Stopwatch;

import org.junit.Assert;
import org.pelvizo.common.jute.json.JsonService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of the drivers: logging, showing objects as JSON and checking JSON round trips.
 */
public abstract class BaseUnitTest {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Logs the object's JSON one line at a time, so every line gets its own log prefix.
	 */
	protected void show(JsonService json, Object reference) {
		for (String line : Splitter.on('\n').split(json.writeString(reference))) {
			info("%s", line);
		}
	}

	/**
	 * Writes, reads back and writes again; fails unless both texts are the same.
	 */
	protected <T> T checkPerfectReadWrite(JsonService json, T reference, Class<T> type) {
		String expected = json.writeString(reference);
		String actual = json.writeString(json.readString(expected, type));
		Assert.assertEquals(expected, actual);
		return reference;
	}

	protected void elapsed(Stopwatch sw) {
		info("elapsed -> %s", Formats.getTime(sw));
	}

	protected void info(String msg, Object... args) {
		logger.info(args == null || args.length == 0 ? msg : format(msg, args));
	}

}
