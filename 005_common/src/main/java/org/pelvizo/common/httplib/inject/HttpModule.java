/*
 * Guice module for the HTTP library. Each API interface is bound to its default implementation,
 * and an ObjectMapper marked with HttpObjectMapper is supplied by ObjectMapperProvider. A
 * JsonService marked with HttpJsonService is provided by wrapping that mapper in a Jackson-based
 * service.
 */
package org.pelvizo.common.httplib.inject;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;

import org.pelvizo.common.httplib.api.HttpClientFactory;
import org.pelvizo.common.httplib.api.HttpEntityFactory;
import org.pelvizo.common.httplib.api.HttpService;
import org.pelvizo.common.httplib.api.HttpUriRequestFactory;
import org.pelvizo.common.httplib.impl.DefaultHttpClientFactory;
import org.pelvizo.common.httplib.impl.DefaultHttpEntityFactory;
import org.pelvizo.common.httplib.impl.DefaultHttpService;
import org.pelvizo.common.httplib.impl.DefaultHttpUriRequestFactory;
import org.pelvizo.common.httplib.inject.annotation.HttpJsonService;
import org.pelvizo.common.httplib.inject.annotation.HttpObjectMapper;
import org.pelvizo.common.jute.json.JsonService;
import org.pelvizo.common.jute.json.jackson.JacksonJsonService;

public class HttpModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(ObjectMapper.class).annotatedWith(HttpObjectMapper.class).toProvider(ObjectMapperProvider.class);
		bind(HttpEntityFactory.class).to(DefaultHttpEntityFactory.class);
		bind(HttpUriRequestFactory.class).to(DefaultHttpUriRequestFactory.class);
		bind(HttpClientFactory.class).to(DefaultHttpClientFactory.class);
		bind(HttpService.class).to(DefaultHttpService.class);
	}

	// @formatter:off
	@Provides
	@HttpJsonService
	protected JsonService jsonService(@HttpObjectMapper ObjectMapper mapper) {
		// The parameter is qualified with HttpObjectMapper, so this service uses the provider's
		// configured mapper, not any unqualified ObjectMapper.
		return new JacksonJsonService(mapper);
	}
	// @formatter:on

}
