/*
 * Runs a request with retries. execute builds one client from the options and makes attempts until
 * one is accepted or the retry count is used up, logs each attempt unless silent, and closes the
 * client at the end. Each attempt gets a fresh request, a stopwatch started before connecting, and
 * a handler that turns the response into a ResponseContainer. An IOException with no response
 * becomes a container holding only the exception and the timing. The HttpResult holds the attempts
 * in order and whether the last one was accepted.
 */
package org.pelvizo.common.httplib.impl;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.CloseShieldInputStream;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.CloseableHttpClient;
import org.pelvizo.common.httplib.api.HttpClientFactory;
import org.pelvizo.common.httplib.api.HttpService;
import org.pelvizo.common.httplib.api.HttpUriRequestFactory;
import org.pelvizo.common.httplib.api.model.HttpOptions;
import org.pelvizo.common.httplib.api.model.HttpResult;
import org.pelvizo.common.httplib.api.model.ResponseContainer;
import org.pelvizo.common.jute.base.Formats;
import org.pelvizo.common.jute.base.Precondition;
import org.pelvizo.common.jute.base.RunningStopwatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DefaultHttpService implements HttpService {

	private static final Logger logger = LoggerFactory.getLogger(DefaultHttpService.class);

	private final HttpClientFactory clientFactory;
	private final HttpUriRequestFactory requestFactory;

	@Inject
	public DefaultHttpService(HttpClientFactory clientFactory, HttpUriRequestFactory requestFactory) {
		this.clientFactory = Precondition.checkNotNull(clientFactory, "clientFactory");
		this.requestFactory = Precondition.checkNotNull(requestFactory, "requestFactory");
	}

	/**
	 * Tries again, up to the retry count, while an attempt fails or its status lies in the
	 * keep-trying range.
	 */
	@Override
	public HttpResult execute(HttpOptions options, String url) {
		CloseableHttpClient client = clientFactory.getHttpClient(options);
		try {
			List<ResponseContainer> attempts = Lists.newArrayList();
			boolean keepTrying = true;
			// Allows at most retryCount + 1 attempts: with retryCount 2 the sizes checked are 0, 1
			// and 2, giving three attempts; with 0 there is exactly one.
			while (keepTrying && attempts.size() <= options.getRetryCount()) {
				ResponseContainer attempt = attempt(client, options, url);
				attempts.add(attempt);
				keepTrying = isKeepTrying(options, attempt);
				log(options, url, attempts.size(), attempt);
			}
			// success is false only when the loop ended because the tries ran out while the last
			// attempt still called for another.
			return HttpResult.builder().withAttempts(attempts).withSuccess(!keepTrying).build();
		} finally {
			// This also runs when an attempt throws an unchecked exception, such as an
			// IllegalArgumentException for a malformed URL.
			IOUtils.closeQuietly(client);
		}
	}

	private ResponseContainer attempt(CloseableHttpClient client, HttpOptions options, String url) {
		RunningStopwatch stopwatch = RunningStopwatch.build();
		ResponseContainerHandler handler = new ResponseContainerHandler(ResponseContainerFunction.build(options, stopwatch));
		// A body read to its end hands its connection back. One the function stops reading early is
		// not read any further: its stream's close is shielded, and closing the response drops it.
		try (CloseableHttpResponse response = client.execute(requestFactory.getHttpUriRequest(url))) {
			// Some responses, such as a 204, carry no entity, so there is nothing to wrap.
			if (response.getEntity() != null) {
				response.setEntity(new HttpEntityWrapper(response.getEntity()) {
					@Override
					public InputStream getContent() throws IOException {
						return CloseShieldInputStream.wrap(super.getContent());
					}
				});
			}
			return handler.handleResponse(response);
		} catch (IOException e) {
			// No response came back (host unknown, connection refused or timed out, TLS failure)
			return ResponseContainer.builder().withException(e).withTiming(stopwatch).build();
		}
	}

	private static boolean isKeepTrying(HttpOptions options, ResponseContainer attempt) {
		// An attempt with an exception is retried even when its status was acceptable, for example
		// a 200 whose body read passed the max time.
		if (attempt.getException().isPresent() || !attempt.getMetadata().isPresent()) {
			return true;
		}
		// With the default range of 400 and up, a 404 or 503 is retried and a 200 ends the loop.
		return options.getKeepTryingRange().contains(attempt.getMetadata().get().getStatusCode());
	}

	private static void log(HttpOptions options, String url, int attempt, ResponseContainer container) {
		if (options.isSilent()) {
			return;
		}
		String status = container.getMetadata().isPresent() ? container.getMetadata().get().getStatusCode() + "" : "-";
		String time = Formats.getTime(container.getTiming().getElapsed());
		// The second number is the most attempts allowed, not how many were made: for example
		// "attempt 2 of 3 -> " followed by the URL, 503 and the elapsed time.
		String line = String.format("attempt %s of %s -> %s %s %s", attempt, options.getRetryCount() + 1, url, status, time);
		logger.info(container.getException().isPresent() ? line + " " + container.getException().get() : line);
	}

}
