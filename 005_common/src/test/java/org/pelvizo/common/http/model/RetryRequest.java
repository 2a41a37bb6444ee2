/*
 * Sends a request to an address that does not answer and asserts that the result is not a success.
 * The request uses a one-second connect timeout, three retries and a keep-trying range that covers
 * every int. The time taken is logged, and the failed HttpResult is written as JSON to
 * target/http/retry.json so it can be inspected.
 */
package org.pelvizo.common.http.model;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Iterables;
import com.google.common.collect.Range;
import com.google.common.io.Files;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.pelvizo.common.httplib.api.HttpService;
import org.pelvizo.common.httplib.api.model.HttpOptions;
import org.pelvizo.common.httplib.api.model.HttpResult;
import org.pelvizo.common.httplib.inject.HttpModule;
import org.pelvizo.common.httplib.inject.annotation.HttpJsonService;
import org.pelvizo.common.jute.base.BaseUnitTest;
import org.pelvizo.common.jute.base.Formats;
import org.pelvizo.common.jute.json.JsonService;
import org.pelvizo.common.jute.project.BasicModuleProvider;

public class RetryRequest extends BaseUnitTest {

	@Test
	public void test() throws IOException {
		Injector injector = Guice.createInjector(Iterables.concat(Arrays.asList(new HttpModule()), new BasicModuleProvider().get()));
		HttpService http = injector.getInstance(HttpService.class);
		Key<JsonService> key = Key.get(JsonService.class, HttpJsonService.class);
		JsonService json = injector.getInstance(key);
		// The stopwatch starts before the request, so elapsed reports the time across all
		// attempts.
		Stopwatch sw = Stopwatch.createStarted();

		// The retry.url setting names an address that never answers (the build points it at a closed port).
		String unreachable = System.getProperty("retry.url", "http://10.255.255.255");

		// 1000ms = 1 second
		int connectTimeoutMillis = Formats.getMillisAsInt("1s");

		// The number of times we will retry our request
		int retryCount = 3;

		HttpOptions.Builder builder = HttpOptions.builder();
		builder.withRetryCount(retryCount);
		// Range.closed(Integer.MIN_VALUE, Integer.MAX_VALUE) contains every int value, so any int
		// checked against this range falls inside it.
		builder.withKeepTryingRange(Range.closed(Integer.MIN_VALUE, Integer.MAX_VALUE));
		builder.withSilent(false);

		// The address is not reachable, so connections will fail
		builder.withConnectTimeoutMillis(connectTimeoutMillis);

		HttpOptions options = builder.build();
		HttpResult result = http.execute(options, unreachable);
		// Throws IllegalStateException and fails the test if the request to the unreachable
		// address reports success.
		Preconditions.checkState(!result.isSuccess());
		elapsed(sw);

		// Create output location
		File file = new File("./target/http/retry.json").getCanonicalFile();
		info("create  -> %s", file);
		// Creates target/http when it is missing, because Files.write does not create parent
		// directories.
		Files.createParentDirs(file);

		// Write out the details
		Files.write(json.writeString(result).getBytes(Charsets.UTF_8), file);
	}

}
