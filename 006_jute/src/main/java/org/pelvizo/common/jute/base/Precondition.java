package org.pelvizo.common.jute.base;

import com.google.common.base.Preconditions;

/**
 * Argument checks whose messages name the argument that failed.
 */
public class Precondition {

	protected Precondition() {
	}

	/**
	 * Returns the reference so callers can check and assign in one statement.
	 */
	public static <T> T checkNotNull(T reference, String argName) {
		return Preconditions.checkNotNull(reference, "'%s' cannot be null", argName);
	}

	public static int checkMin(int value, int min, String argName) {
		Preconditions.checkArgument(value >= min, "%s must be >= %s [%s]", argName, min, value);
		return value;
	}

}
