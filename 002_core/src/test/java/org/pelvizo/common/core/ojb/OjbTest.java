/*
 * Parses an XML descriptor repository from the classpath into a model, writes it as XML and as
 * JSON, and checks the JSON against a committed resource. From the JSON it renders one Java source
 * per class descriptor and compiles them all with the system compiler. Smaller cases pin down
 * attribute parsing and the rejection of unknown enum texts.
 */
package org.pelvizo.common.core.ojb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pelvizo.common.core.java.model.JavaClass;
import org.pelvizo.common.core.java.render.JavaClassToString;
import org.pelvizo.common.core.json.api.JsonService;
import org.pelvizo.common.core.json.jackson.JacksonJsonService;
import org.pelvizo.common.core.ojb.convert.ClassDescriptorToJavaClass;
import org.pelvizo.common.core.ojb.jackson.ObjectMappers;
import org.pelvizo.common.core.ojb.parse.ParseCollectionDescriptor;
import org.pelvizo.common.core.ojb.parse.ParseDescriptorRepository;
import org.pelvizo.common.core.ojb.parse.ParseFieldDescriptor;
import org.pelvizo.common.core.ojb.parse.model.AutomaticBehavior;
import org.pelvizo.common.core.ojb.parse.model.ClassDescriptor;
import org.pelvizo.common.core.ojb.parse.model.CollectionDescriptor;
import org.pelvizo.common.core.ojb.parse.model.DescriptorRepository;
import org.pelvizo.common.core.ojb.parse.model.OrderBy;
import org.pelvizo.common.core.ojb.parse.model.Sort;
import org.pelvizo.common.util.LocationUtils;

public class OjbTest {

	/**
	 * A fresh directory per test, holding both the generated sources and the compiled classes.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final JsonService json = new JacksonJsonService();
	private final ParseDescriptorRepository parser = new ParseDescriptorRepository();

	/**
	 * The XML written is a repository that parses back to the same model; the JSON is the committed one.
	 */
	@Test
	public void parseWritesXmlAndJson() throws IOException {
		DescriptorRepository repo = parser.apply(LocationUtils.toString("classpath:repository-coi-formatted.xml"));
		String xml = ObjectMappers.buildOjbXmlMapper().writeValueAsString(repo);
		// The resource holds three class descriptors.
		assertEquals(3, repo.getClassDescriptors().size());
		// This is a plain substring check, so the attribute order and the values must match
		// exactly.
		assertTrue(xml, xml.contains("<descriptor-repository version=\"1.0\" isolation-level=\"read-uncommitted\" proxy-prefetching-limit=\"50\">"));
		assertTrue(xml, xml.contains("<orderby name=\"amount\" sort=\"DESC\"/>") && xml.contains("<foreignkey field-ref=\"statusCode\"/>"));
		// Both models are compared as JSON text, so the check does not depend on model equals
		// methods.
		assertEquals(json.writeString(repo), json.writeString(parser.apply(xml)));
		// The comparison is character for character. Any change to field order or formatting fails
		// here until the committed resource is regenerated.
		assertEquals(LocationUtils.toString("classpath:repository-coi.json"), json.writeString(repo));
	}

	/**
	 * The committed JSON reads back exactly, and the classes rendered from it compile together.
	 */
	@Test
	public void renderCompiles() throws IOException {
		String text = LocationUtils.toString("classpath:repository-coi.json");
		DescriptorRepository repo = json.readString(text, DescriptorRepository.class);
		// Reading and rewriting must reproduce the committed text exactly.
		assertEquals(text, json.writeString(repo));
		// "-d" sends the class files into the temporary folder.
		List<String> args = Lists.newArrayList("-d", folder.getRoot().getPath());
		for (ClassDescriptor descriptor : repo.getClassDescriptors()) {
			JavaClass type = new ClassDescriptorToJavaClass().apply(descriptor);
			// Each source file is named after its class, as javac requires for a public class.
			File file = new File(folder.getRoot(), type.getClassName() + ".java");
			FileUtils.write(file, new JavaClassToString().apply(type), StandardCharsets.UTF_8);
			args.add(file.getPath());
		}
		// One compiler run with all the files, so classes that refer to each other resolve. A
		// return of 0 means success, and null streams mean the standard ones.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
		String src = FileUtils.readFileToString(new File(folder.getRoot(), "Disclosure.java"), StandardCharsets.UTF_8);
		// Fields are tab-indented, one per line, with fully qualified types, including the element
		// type of a List.
		assertTrue(src, src.contains("\tprivate java.sql.Date submitted;\n\tprivate org.pelvizo.common.core.ojb.coi.DisclosureStatus status;\n"
				+ "\tprivate java.util.List<org.pelvizo.common.core.ojb.coi.DisclosureDetail> details;\n"));
	}

	/**
	 * Absent attributes keep the defaults, enum texts map through the converter, the orderby's
	 * name and sort stay its own, and "name" is not read out of "sequence-name".
	 */
	@Test
	public void parsingRules() {
		String xml = "<collection-descriptor element-class-ref=\"a.C\" auto-delete=\"link\"><orderby name=\"x\" sort=\"DESC\"/></collection-descriptor>";
		OrderBy orderBy = OrderBy.builder().withName("x").withSort(Sort.DESC).build();
		CollectionDescriptor expected = CollectionDescriptor.builder().withElementClassRef("a.C").withAutoDelete(AutomaticBehavior.LINK)
				.withOrderBys(ImmutableList.of(orderBy)).build();
		// The expected value sets only the element class, auto-delete and one orderby, so every
		// other field must keep its builder default. "link" maps to LINK.
		assertEquals(json.writeString(expected), json.writeString(new ParseCollectionDescriptor().apply(xml)));
		// The text name=" first occurs inside sequence-name="SEQ_ID". The expected "id" shows the
		// parser matches the whole attribute name.
		String field = "<field-descriptor sequence-name=\"SEQ_ID\" name=\"id\" column=\"ID\"/>";
		assertEquals("id", new ParseFieldDescriptor().apply(field).getName());
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownEnumValueFails() {
		// "dirty" matches no isolation-level constant, so parsing throws instead of keeping a
		// default.
		parser.apply("<descriptor-repository version=\"1.0\" isolation-level=\"dirty\"></descriptor-repository>");
	}

}
