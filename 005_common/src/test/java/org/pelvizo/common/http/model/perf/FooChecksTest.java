package org.pelvizo.common.http.model.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class FooChecksTest {

	/**
	 * FooTest times the null checks; each kind that has one must refuse a null.
	 */
	@Test
	public void eachCheckedKindRefusesANull() {
		assertEquals("'bar' cannot be null", assertThrows(NullPointerException.class, () -> Foo1.build("foo", null)).getMessage());
		assertThrows(NullPointerException.class, () -> Foo2.build(null, "bar"));
		assertThrows(NullPointerException.class, () -> Foo4.build("foo", null));
		new Foo6(null, null);
	}

}
