package org.pelvizo.common.httplib.api;

/**
 * Bound by HttpModule; the GET requests sent today carry no entity.
 */
public interface HttpEntityFactory {
	// Nothing
}
