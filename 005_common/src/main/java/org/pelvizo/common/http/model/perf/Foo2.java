package org.pelvizo.common.http.model.perf;

import org.pelvizo.common.jute.base.Precondition;

/**
 * Immutable pair whose fields are checked for null with Precondition.
 */
public final class Foo2 {

	private final String foo;
	private final String bar;

	private Foo2(String foo, String bar) {
		this.foo = Precondition.checkNotNull(foo, "foo");
		this.bar = Precondition.checkNotNull(bar, "bar");
	}

	public static Foo2 build(String foo, String bar) {
		return new Foo2(foo, bar);
	}

}
