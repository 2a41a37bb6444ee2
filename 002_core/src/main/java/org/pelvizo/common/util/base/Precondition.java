package org.pelvizo.common.util.base;

/**
 * The argument checks of {@link org.pelvizo.common.jute.base.Precondition}.
 */
public class Precondition extends org.pelvizo.common.jute.base.Precondition {

	protected Precondition() {
	}

}
