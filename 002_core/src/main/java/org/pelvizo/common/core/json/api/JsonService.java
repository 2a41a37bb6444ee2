package org.pelvizo.common.core.json.api;

/**
 * Reads and writes JSON text, as {@link org.pelvizo.common.jute.json.JsonService} does.
 */
public interface JsonService extends org.pelvizo.common.jute.json.JsonService {

}
