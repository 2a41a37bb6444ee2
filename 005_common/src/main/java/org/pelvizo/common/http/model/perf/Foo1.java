package org.pelvizo.common.http.model.perf;

import org.pelvizo.common.jute.base.Precondition;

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
		return Precondition.checkNoNullFields(new Foo1(foo, bar));
	}

}
