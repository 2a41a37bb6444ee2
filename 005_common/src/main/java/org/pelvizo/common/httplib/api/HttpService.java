package org.pelvizo.common.httplib.api;

import org.pelvizo.common.httplib.api.model.HttpOptions;
import org.pelvizo.common.httplib.api.model.HttpResult;

public interface HttpService {

	/**
	 * Connection and read failures are kept in the result, never thrown.
	 */
	HttpResult execute(HttpOptions options, String url);

}
