/*
 * Builds the HTTP client that one HttpService call uses, shaped by that call's options.
 */
package org.pelvizo.common.httplib.api;

import org.apache.http.impl.client.CloseableHttpClient;
import org.pelvizo.common.httplib.api.model.HttpOptions;

public interface HttpClientFactory {

	CloseableHttpClient getHttpClient(HttpOptions options);

}
