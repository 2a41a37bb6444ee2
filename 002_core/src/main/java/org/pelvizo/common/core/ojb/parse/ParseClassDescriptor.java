/*
 * Turns one class-descriptor element, given as raw text from its opening tag to its closing tag,
 * into a ClassDescriptor. The opening tag's attributes fill a builder first. Then every nested
 * field, collection and reference element is cut out of the same text by Parsing.parseList and
 * handed to the matching child parser, and the three resulting lists are set on the builder before
 * it is built. Elements and attributes are found by plain string search, so only double-quoted
 * attributes are read.
 */
package org.pelvizo.common.core.ojb.parse;

import com.google.common.base.Function;

import org.apache.commons.lang3.StringUtils;
import org.pelvizo.common.core.ojb.parse.model.ClassDescriptor;
import org.pelvizo.common.core.ojb.parse.model.ClassDescriptor.Builder;
import org.pelvizo.common.core.ojb.parse.model.CollectionDescriptor;
import org.pelvizo.common.core.ojb.parse.model.FieldDescriptor;
import org.pelvizo.common.core.ojb.parse.model.IsolationLevel;
import org.pelvizo.common.core.ojb.parse.model.ReferenceDescriptor;

public class ParseClassDescriptor implements Function<String, ClassDescriptor> {
	private final Function<String, FieldDescriptor> fieldParser = new ParseFieldDescriptor();
	private final Function<String, CollectionDescriptor> collectionParser = new ParseCollectionDescriptor();
	private final Function<String, ReferenceDescriptor> referenceParser = new ParseReferenceDescriptor();

	@Override
	public ClassDescriptor apply(String token) {
		// The attribute text runs from the first space to the first '>', so it ends where the
		// opening tag ends only while no attribute value contains '>'.
		String attributes = StringUtils.substringBetween(token, " ", ">");
		Builder builder = parseAttributes(attributes);
		builder.withFieldDescriptors(Parsing.parseList(token, "<field-descriptor", "/>", fieldParser));
		builder.withCollectionDescriptors(Parsing.parseList(token, "<collection-descriptor", "</collection-descriptor>", collectionParser));
		builder.withReferenceDescriptors(Parsing.parseList(token, "<reference-descriptor", "</reference-descriptor>", referenceParser));
		return builder.build();
	}

	private Builder parseAttributes(String token) {
		Builder builder = ClassDescriptor.builder();
		builder.withType(Parsing.attribute(token, "class"));
		// A missing isolation-level leaves the builder's own value in place; orNull turns its
		// Optional into the nullable default that optionalEnum expects.
		builder.withIsolationLevel(Parsing.optionalEnum(token, "isolation-level", IsolationLevel.class, builder.getIsolationLevel().orNull()));
		builder.withProxy(Parsing.optionalAttribute(token, "proxy"));
		builder.withProxyPrefetchingLimit(Parsing.optionalInteger(token, "proxy-prefetching-limit"));
		builder.withSchema(Parsing.optionalAttribute(token, "schema"));
		builder.withTable(Parsing.optionalAttribute(token, "table"));
		builder.withRowReader(Parsing.optionalAttribute(token, "row-reader"));
		builder.withExtensionOf(Parsing.optionalAttribute(token, "extends"));
		builder.withAcceptLocks(Parsing.parseBoolean(token, "accept-locks", builder.isAcceptLocks()));
		builder.withInitializationMethod(Parsing.optionalAttribute(token, "initialization-method"));
		builder.withFactoryClass(Parsing.optionalAttribute(token, "factory-class"));
		builder.withFactoryMethod(Parsing.optionalAttribute(token, "factory-method"));
		builder.withRefresh(Parsing.parseBoolean(token, "refresh", builder.isRefresh()));
		return builder;
	}

}
