package org.pelvizo.common.http.model.perf;

import java.lang.reflect.Field;

/**
 * Immutable pair whose fields are checked for null by reflection.
 */
public final class Foo1 {

	private final String foo;
	private final String bar;

	private Foo1(String foo, String bar) {
		this.foo = foo;
		this.bar = bar;
	}

	public static Foo1 build(String foo, String bar) {
		return checkNoNullFields(new Foo1(foo, bar));
	}

	/**
	 * Throws NullPointerException naming the first declared field of the instance that is null.
	 */
	static <T> T checkNoNullFields(T instance) {
		try {
			for (Field field : instance.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				if (field.get(instance) == null) {
					throw new NullPointerException(String.format("'%s' cannot be null", field.getName()));
				}
			}
			return instance;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

}
