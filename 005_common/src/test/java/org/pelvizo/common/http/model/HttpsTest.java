/*
 * Fetches an HTTPS page through the injected HttpService and checks that the HttpResult
 * round-trips through the HttpJsonService-qualified JsonService. No SecurityContext is set, so the
 * server is checked with whatever HttpService uses by default.
 */
package org.pelvizo.common.http.model;

import com.google.common.collect.Iterables;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;

import java.util.Arrays;

import org.junit.Test;
import org.pelvizo.common.httplib.api.HttpService;
import org.pelvizo.common.httplib.api.model.HttpOptions;
import org.pelvizo.common.httplib.api.model.HttpResult;
import org.pelvizo.common.httplib.inject.HttpModule;
import org.pelvizo.common.httplib.inject.annotation.HttpJsonService;
import org.pelvizo.common.jute.base.BaseUnitTest;
import org.pelvizo.common.jute.json.JsonService;
import org.pelvizo.common.jute.project.BasicModuleProvider;

public class HttpsTest extends BaseUnitTest {

	@Test
	public void test() {
		Injector injector = Guice.createInjector(Iterables.concat(Arrays.asList(new HttpModule()), new BasicModuleProvider().get()));
		HttpService http = injector.getInstance(HttpService.class);
		// The HttpJsonService qualifier picks the JSON binding supplied for the HTTP library, not
		// an unqualified one.
		Key<JsonService> key = Key.get(JsonService.class, HttpJsonService.class);
		JsonService json = injector.getInstance(key);

		HttpOptions options = HttpOptions.builder().cacheResponseInMemory().build();

		String host = "https://builds.example/";
		// The response is cached in memory, per the options above, before show and the round-trip
		// check use it.
		HttpResult result = http.execute(options, host);
		show(json, result);
		checkPerfectReadWrite(json, result, HttpResult.class);
	}

}
