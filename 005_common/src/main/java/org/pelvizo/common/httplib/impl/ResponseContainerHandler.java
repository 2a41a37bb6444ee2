/*
 * Adapts a Function from HttpResponse to ResponseContainer into HttpClient's ResponseHandler, so
 * executing a request returns the function's result directly; the function must be non-null at
 * construction.
 */
package org.pelvizo.common.httplib.impl;

import com.google.common.base.Function;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.pelvizo.common.httplib.api.model.ResponseContainer;
import org.pelvizo.common.jute.base.Precondition;

public final class ResponseContainerHandler implements ResponseHandler<ResponseContainer> {

	private final Function<HttpResponse, ResponseContainer> function;

	public ResponseContainerHandler(Function<HttpResponse, ResponseContainer> function) {
		this.function = Precondition.checkNotNull(function, "function");
	}

	@Override
	public ResponseContainer handleResponse(HttpResponse response) {
		return function.apply(response);
	}

	public Function<HttpResponse, ResponseContainer> getFunction() {
		return function;
	}

}
