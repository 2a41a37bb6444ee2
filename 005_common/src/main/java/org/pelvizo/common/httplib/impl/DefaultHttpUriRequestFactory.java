/*
 * Turns each URL into a plain GET; HttpGet throws IllegalArgumentException on a malformed URL,
 * which execute does not record as an attempt.
 */
package org.pelvizo.common.httplib.impl;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.pelvizo.common.httplib.api.HttpUriRequestFactory;

public final class DefaultHttpUriRequestFactory implements HttpUriRequestFactory {

	@Override
	public HttpUriRequest getHttpUriRequest(String url) {
		return new HttpGet(url);
	}

}
