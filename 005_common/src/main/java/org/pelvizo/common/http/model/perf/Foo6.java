package org.pelvizo.common.http.model.perf;

/**
 * Immutable pair with no checks at all.
 */
public final class Foo6 {

	private final String foo;
	private final String bar;

	public Foo6(String foo, String bar) {
		this.foo = foo;
		this.bar = bar;
	}

}
