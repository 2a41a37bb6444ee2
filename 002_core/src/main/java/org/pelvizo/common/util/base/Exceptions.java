package org.pelvizo.common.util.base;

/**
 * The formatted exceptions of {@link org.pelvizo.common.jute.base.Exceptions}.
 */
public class Exceptions extends org.pelvizo.common.jute.base.Exceptions {

	protected Exceptions() {
	}

}
