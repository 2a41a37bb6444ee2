/*
 * Parses a whole repository document. It cuts out the text inside the descriptor-repository
 * element and reads that element's attributes. It then hands each class-descriptor element to one
 * shared ParseClassDescriptor, which in turn uses the field, collection and reference parsers.
 */
package org.pelvizo.common.core.ojb.parse;

import com.google.common.base.Function;

import org.apache.commons.lang3.StringUtils;
import org.pelvizo.common.core.ojb.parse.model.ClassDescriptor;
import org.pelvizo.common.core.ojb.parse.model.DescriptorRepository;
import org.pelvizo.common.core.ojb.parse.model.DescriptorRepository.Builder;
import org.pelvizo.common.core.ojb.parse.model.IsolationLevel;

public class ParseDescriptorRepository implements Function<String, DescriptorRepository> {
	private final Function<String, ClassDescriptor> parser = new ParseClassDescriptor();

	@Override
	public DescriptorRepository apply(String content) {
		// If the root element is missing, xml is null; attribute lookups then find nothing and
		// parseList returns an empty list.
		String xml = StringUtils.substringBetween(content, "<descriptor-repository", "</descriptor-repository>");
		String attributes = StringUtils.substringBetween(xml, " ", ">");
		Builder builder = parseAttributes(attributes);
		builder.withClassDescriptors(Parsing.parseList(xml, "<class-descriptor", "</class-descriptor>", parser));
		return builder.build();
	}

	private Builder parseAttributes(String token) {
		Builder builder = DescriptorRepository.builder();
		builder.withVersion(Parsing.attribute(token, "version"));
		builder.withIsolationLevel(Parsing.asEnum(token, "isolation-level", IsolationLevel.class, builder.getIsolationLevel()));
		builder.withProxyPrefetchingLimit(Parsing.parseInt(token, "proxy-prefetching-limit", builder.getProxyPrefetchingLimit()));
		return builder;
	}

}
