/*
 * Fetches a plain HTTP page through the injected HttpService and checks that the resulting
 * HttpResult survives a JSON write and read. The injector joins HttpModule with the basic modules.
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

public class CurlRequestTest extends BaseUnitTest {

	@Test
	public void test() {
		Injector injector = Guice.createInjector(Iterables.concat(Arrays.asList(new HttpModule()), new BasicModuleProvider().get()));
		HttpService http = injector.getInstance(HttpService.class);
		// The qualified key selects the JsonService bound under HttpJsonService. Both show and
		// checkPerfectReadWrite use that instance.
		Key<JsonService> key = Key.get(JsonService.class, HttpJsonService.class);
		JsonService json = injector.getInstance(key);

		HttpOptions options = HttpOptions.builder().cacheResponseInMemory().build();

		String host = "http://www.yahoo.com/";
		HttpResult result = http.execute(options, host);
		show(json, result);
		// HttpResult.class is the type the written JSON is read back into.
		checkPerfectReadWrite(json, result, HttpResult.class);
	}

}
