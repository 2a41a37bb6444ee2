/*
 * Builds a Guice injector from JsonModule and serializes a one-entry Properties through the
 * injected JsonService. It then prints three more lookups, so the printed identities show whether
 * the binding returns one shared instance or a new one each time.
 */
package org.pelvizo.common.core.json.jackson;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.Properties;

import org.junit.Test;
import org.pelvizo.common.core.json.api.JsonService;
import org.pelvizo.common.util.property.ImmutableProperties;

public class JsonGuiceModuleTest {

	@Test
	public void test() {
		try {
			Injector injector = Guice.createInjector(new JsonModule());
			JsonService json = injector.getInstance(JsonService.class);
			Properties props = ImmutableProperties.of("foo", "bar");
			System.out.println(json.writeString(props));
			for (int i = 0; i < 3; i++) {
				System.out.println(injector.getInstance(JsonService.class));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
