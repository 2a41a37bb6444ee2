/*
 * Pretty-prints an immutable copy of the JVM system properties with the default ObjectMapper to
 * show how it renders Properties. Failures are printed, not rethrown, so this test never fails.
 */
package org.pelvizo.common.core.json.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Properties;

import org.junit.Test;
import org.pelvizo.common.util.property.ImmutableProperties;

public class ObjectMappersTest {

	@Test
	public void test() {
		try {
			ObjectMapper mapper = ObjectMappers.buildDefaultObjectMapper();
			Properties props = ImmutableProperties.copyOf(System.getProperties());
			String json = mapper.writer().withDefaultPrettyPrinter().writeValueAsString(props);
			System.out.println(json);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
