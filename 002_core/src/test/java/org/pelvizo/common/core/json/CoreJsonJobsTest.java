/*
 * Checks JSON support and nearby utilities. These are the caller-named logger, the service bound
 * by the Guice module, properties that refuse edits, and dotted property keys that become nested
 * JSON. It also checks polymorphic round trips through a Jackson mixin.
 */
package org.pelvizo.common.core.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableSet;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.FileNotFoundException;
import java.util.Properties;

import org.junit.Test;
import org.pelvizo.common.core.json.api.JsonService;
import org.pelvizo.common.core.json.jackson.JacksonJsonService;
import org.pelvizo.common.core.json.jackson.JsonModule;
import org.pelvizo.common.core.json.jackson.ObjectMappers;
import org.pelvizo.common.core.json.jackson.PropertiesToObjectNodeFunction;
import org.pelvizo.common.core.json.jackson.Shoe;
import org.pelvizo.common.core.json.polymorphic.Animal;
import org.pelvizo.common.core.json.polymorphic.Cage;
import org.pelvizo.common.core.json.polymorphic.Dog;
import org.pelvizo.common.util.base.string.SplitterFunction;
import org.pelvizo.common.util.log.Loggers;
import org.pelvizo.common.util.property.ImmutableProperties;

public class CoreJsonJobsTest {

	private final JsonService json = new JacksonJsonService();

	@Test
	public void loggerOfTheCallingClass() {
		// newLogger takes stack frame 1, the calling method, so the logger is named after this
		// test class.
		assertEquals(CoreJsonJobsTest.class.getName(), Loggers.newLogger().getName());
	}

	@Test
	public void moduleBindsOneJsonService() throws Exception {
		Injector injector = Guice.createInjector(new JsonModule());
		JsonService service = injector.getInstance(JsonService.class);
		// Two lookups return the same object, so the module hands out a single instance.
		assertSame(service, injector.getInstance(JsonService.class));
		String text = service.writeString(ImmutableProperties.of("foo", "bar"));
		// The properties come out as a JSON object with a field foo equal to bar.
		assertEquals("bar", ObjectMappers.buildDefaultObjectMapper().readTree(text).get("foo").asText());
	}

	@Test(expected = UnsupportedOperationException.class)
	public void immutablePropertiesRefuseChanges() {
		// setProperty goes through put, which throws.
		ImmutableProperties.copyOf(System.getProperties()).setProperty("foo", "bar");
	}

	@Test
	public void dottedKeysInflateAndNest() {
		// Each dotted key expands to all its prefixes: "a.b.c" gives a, a.b and a.b.c. A key with
		// no dot stays as it is.
		assertEquals(ImmutableSet.of("a", "a.b", "a.b.c", "d"), new SplitterFunction().apply(ImmutableSet.of("a.b.c", "d")));
		Properties props = new Properties();
		props.setProperty("color", "blue");
		props.setProperty("size", "8.5");
		props.setProperty("brand.name", "Reebok");
		// Properties become an object node, then JSON text, then a Shoe. "brand.name" nests as
		// brand with field name, and the text "8.5" reads back as the number 8.5.
		Shoe shoe = json.readString(json.writeString(new PropertiesToObjectNodeFunction().apply(props)), Shoe.class);
		assertEquals("blue", shoe.getColor());
		assertEquals(8.5, shoe.getSize(), 0.0);
		assertEquals("Reebok", shoe.getBrand().getName());
	}

	@Test
	public void cageRoundTrip() {
		ObjectMapper mapper = ObjectMappers.buildDefaultObjectMapper();
		// The mixin adds class-name type information to Animal, so the beast reads back as a Dog.
		mapper.addMixIn(Animal.class, AnimalMixin.class);
		JsonService service = new JacksonJsonService(mapper);
		Cage cage = Cage.builder().withException(new FileNotFoundException("foo")).withBeast(Dog.build()).build();
		Cage actual = service.readString(service.writeString(cage), Cage.class);
		assertEquals("woof", actual.getBeast().getSound());
		// The exception survives the round trip with its message, wrapped in an Optional.
		assertEquals("foo", actual.getException().get().getMessage());
	}

	@Test(expected = NullPointerException.class)
	public void cageWithoutExceptionIsRefused() {
		// Without an exception the builder throws NullPointerException.
		Cage.builder().withBeast(Dog.build()).build();
	}

	/**
	 * Only carries the type-info annotation and has no members.
	 */
	@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
	private static class AnimalMixin {
	}

}
