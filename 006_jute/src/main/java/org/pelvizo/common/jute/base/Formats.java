/*
 * Renders millisecond counts as short text in the largest unit their absolute value reaches, and
 * parses short duration text back into milliseconds. getTime walks the thresholds from SECOND up
 * to YEAR and passes the quotient to getDecimal, which fixes the number of fraction digits.
 * getMillisAsInt matches TIME against the text and multiplies the number by getUnit. Both
 * formatters use the default locale's NumberFormat, so separators follow that locale.
 */
package org.pelvizo.common.jute.base;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import com.google.common.base.Stopwatch;

import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Human readable times and counts, e.g. 750ms, 1.234s, 5.50m, 50,000,000.
 */
public class Formats {

	private static final long SECOND = 1000;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	/**
	 * A year is taken as 365 days; leap days are not counted.
	 */
	private static final long YEAR = 365 * DAY;
	private static final Pattern TIME = Pattern.compile("(\\d+)\\s*(ms|s|m|h|d)");

	protected Formats() {
	}

	public static String getTime(Stopwatch stopwatch) {
		return getTime(stopwatch.elapsed(MILLISECONDS));
	}

	public static String getTime(long millis) {
		long abs = Math.abs(millis);
		if (abs < SECOND) {
			return millis + "ms";
		} else if (abs < MINUTE) {
			// Example: 1500 is below MINUTE, so 1500/1000 prints with three digits as 1.500s.
			return getDecimal(millis, SECOND, 3) + "s";
		} else if (abs < HOUR) {
			return getDecimal(millis, MINUTE, 2) + "m";
		} else if (abs < DAY) {
			return getDecimal(millis, HOUR, 2) + "h";
		} else if (abs < YEAR) {
			return getDecimal(millis, DAY, 2) + "d";
		} else {
			return getDecimal(millis, YEAR, 2) + "y";
		}
	}

	public static String getCount(long count) {
		return NumberFormat.getInstance().format(count);
	}

	/**
	 * Converts time text such as 500ms, 1s, 5m, 2h or 1d into milliseconds.
	 */
	public static int getMillisAsInt(String time) {
		Matcher matcher = TIME.matcher(time.trim());
		if (!matcher.matches()) {
			throw new IllegalArgumentException("unparseable time -> [" + time + "]");
		}
		long value = Long.parseLong(matcher.group(1));
		String unit = matcher.group(2);
		long millis = unit.equals("ms") ? value : value * getUnit(unit);
		// Results above Integer.MAX_VALUE throw ArithmeticException; for example, 25d is
		// 2,160,000,000 ms.
		return Math.toIntExact(millis);
	}

	private static long getUnit(String unit) {
		switch (unit) {
		case "s":
			return TimeUnit.SECONDS.toMillis(1);
		case "m":
			return TimeUnit.MINUTES.toMillis(1);
		case "h":
			return TimeUnit.HOURS.toMillis(1);
		// Only d reaches here, because TIME admits five units and ms is handled before the call.
		default:
			return TimeUnit.DAYS.toMillis(1);
		}
	}

	protected static String getDecimal(double value, double unit, int fractionDigits) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(fractionDigits);
		nf.setMaximumFractionDigits(fractionDigits);
		return nf.format(value / unit);
	}

}
