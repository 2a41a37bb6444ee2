/*
 * Supplies a fresh request for the URL on every attempt DefaultHttpService makes.
 */
package org.pelvizo.common.httplib.api;

import org.apache.http.client.methods.HttpUriRequest;

public interface HttpUriRequestFactory {

	HttpUriRequest getHttpUriRequest(String url);

}
