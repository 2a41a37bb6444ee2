/*
 * Builds an XmlMapper that writes the OJB parse model as a repository XML document.
 * RepositoryLayout decides which properties become attributes and names the root element,
 * RepositoryNames renames every property after Jackson has collected them, and EnumSerializer
 * spells enum values through OjbEnumConverter. The Guava module lets Optional properties be
 * written.
 */
package org.pelvizo.common.core.ojb.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.PropertyNamingStrategy.KebabCaseStrategy;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.AnnotatedClass;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.databind.util.NameTransformer;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlAnnotationIntrospector;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.dataformat.xml.ser.ToXmlGenerator;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ObjectMappers {

	/**
	 * Turns camel case into hyphenated lower case, e.g. classRef gives class-ref; it names both
	 * the properties and the root element.
	 */
	private static final KebabCaseStrategy KEBAB = new KebabCaseStrategy();

	/**
	 * The repository names that are not the model's names in kebab case.
	 */
	private static final Map<String, String> NAMES = ImmutableMap.<String, String> builder().put("type", "class").put("extensionOf", "extends")
			.put("primaryKey", "primarykey").put("autoIncrement", "autoincrement").put("orderBy", "orderby").put("orderBys", "orderby")
			.put("foreignKeys", "foreignkey").put("inverseForeignKeys", "inverse-foreignkey").put("classDescriptors", "class-descriptor")
			.put("fieldDescriptors", "field-descriptor").put("referenceDescriptors", "reference-descriptor").put("collectionDescriptors", "collection-descriptor")
			.build();

	private ObjectMappers() {
	}

	/**
	 * A mapper that writes the parse model as an OJB repository document: lists as repeated
	 * elements, every other value as an attribute, enum values through {@link OjbEnumConverter},
	 * absent values left out.
	 */
	public static XmlMapper buildOjbXmlMapper() {
		SimpleModule module = new SimpleModule();
		// Registered under Enum.class so that properties of any enum type are written through
		// OjbEnumConverter.
		module.addSerializer(Enum.class, new EnumSerializer());
		module.setSerializerModifier(new RepositoryNames());
		XmlMapper mapper = new XmlMapper();
		// Replaces XmlMapper's own introspector, so the attribute and root-name rules below apply
		// to every class this mapper writes.
		mapper.setAnnotationIntrospector(new RepositoryLayout());
		mapper.registerModule(new GuavaModule()).registerModule(module);
		mapper.enable(SerializationFeature.INDENT_OUTPUT);
		mapper.enable(ToXmlGenerator.Feature.WRITE_XML_DECLARATION);
		return mapper;
	}

	private static final class RepositoryLayout extends JacksonXmlAnnotationIntrospector {

		private static final long serialVersionUID = 1L;

		private RepositoryLayout() {
			// With false, lists get no wrapper element, so each entry is written directly as a
			// repeated element.
			super(false);
		}

		@Override
		public Boolean isOutputAsAttribute(Annotated ann) {
			// Every property whose raw type is not a Collection becomes an attribute; a List
			// becomes one element per entry.
			return !Collection.class.isAssignableFrom(ann.getRawType());
		}

		@Override
		public PropertyName findRootName(AnnotatedClass ac) {
			// The root element is the class's simple name in kebab case, e.g. ClassDescriptor
			// gives class-descriptor.
			return PropertyName.construct(KEBAB.translate(ac.getRawType().getSimpleName()));
		}
	}

	/**
	 * Renames the properties after Jackson has collected them, as the collection's orderby
	 * attribute and its orderby elements share one name.
	 */
	private static final class RepositoryNames extends BeanSerializerModifier {

		private static final NameTransformer TRANSFORMER = new NameTransformer() {

			@Override
			public String transform(String name) {
				// NAMES is checked first and kebab case is the fallback: orderBys gives orderby
				// and autoIncrement gives autoincrement, while classRef gives class-ref.
				return MoreObjects.firstNonNull(NAMES.get(name), KEBAB.translate(name));
			}

			@Override
			public String reverse(String transformed) {
				return null;
			}
		};

		@Override
		public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc, List<BeanPropertyWriter> properties) {
			// Returns a new list in Jackson's order, one renamed writer per property.
			List<BeanPropertyWriter> renamed = Lists.newArrayList();
			for (BeanPropertyWriter property : properties) {
				renamed.add(property.rename(TRANSFORMER));
			}
			return renamed;
		}
	}

	@SuppressWarnings("rawtypes")
	private static final class EnumSerializer extends StdSerializer<Enum> {

		private static final long serialVersionUID = 1L;

		private EnumSerializer() {
			super(Enum.class);
		}

		@Override
		public void serialize(Enum value, JsonGenerator gen, SerializerProvider provider) throws IOException {
			// Writes name() rather than toString(), so Access.READWRITE becomes readwrite while
			// JdbcType and Sort constants keep their names.
			gen.writeString(OjbEnumConverter.INSTANCE.convert(value.name()));
		}
	}

}
