/*
 * Satisfies the HttpEntityFactory binding; that interface declares no methods.
 */
package org.pelvizo.common.httplib.impl;

import org.pelvizo.common.httplib.api.HttpEntityFactory;

public final class DefaultHttpEntityFactory implements HttpEntityFactory {
	// Nothing
}
