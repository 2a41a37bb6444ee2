package org.pelvizo.common.core.json.jackson;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import org.pelvizo.common.core.json.api.JsonService;

/**
 * Binds one JsonService that uses the default mapper.
 */
public class JsonModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(JsonService.class).to(JacksonJsonService.class).in(Singleton.class);
	}

}
