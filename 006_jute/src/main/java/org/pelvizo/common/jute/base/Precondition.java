package org.pelvizo.common.jute.base;

import com.google.common.base.Preconditions;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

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

	/**
	 * Reflective check: every instance field of the object holds a value. The exception names the
	 * first field that is null.
	 */
	public static <T> T checkNoNullFields(T instance) {
		for (Field field : checkNotNull(instance, "instance").getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			try {
				checkNotNull(field.get(instance), field.getName());
			} catch (IllegalAccessException e) {
				throw Exceptions.illegalState("cannot read %s -> %s", field.getName(), e.getMessage());
			}
		}
		return instance;
	}

}
