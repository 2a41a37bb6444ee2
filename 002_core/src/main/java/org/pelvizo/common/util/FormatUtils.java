package org.pelvizo.common.util;

import org.pelvizo.common.jute.base.Formats;

/**
 * Human readable times, counts and sizes. Times and counts come from {@link Formats}.
 */
public class FormatUtils extends Formats {

	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };

	protected FormatUtils() {
	}

	/**
	 * Sizes in powers of 1024, e.g. 512 gives 512B and 1536 gives 1.5KB.
	 */
	public static String getSize(long bytes) {
		int unit = 0;
		double size = bytes;
		while (Math.abs(size) >= 1024 && unit < SIZE_UNITS.length - 1) {
			size = size / 1024;
			unit++;
		}
		return (unit == 0 ? bytes + "" : getDecimal(size, 1, 1)) + SIZE_UNITS[unit];
	}

}
