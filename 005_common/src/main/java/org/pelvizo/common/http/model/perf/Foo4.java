package org.pelvizo.common.http.model.perf;

import com.google.common.base.Preconditions;

/**
 * Immutable pair whose fields are checked for null with Guava's Preconditions.
 */
public final class Foo4 {

	private final String foo;
	private final String bar;

	private Foo4(String foo, String bar) {
		this.foo = Preconditions.checkNotNull(foo, "foo");
		this.bar = Preconditions.checkNotNull(bar, "bar");
	}

	public static Foo4 build(String foo, String bar) {
		return new Foo4(foo, bar);
	}

}
