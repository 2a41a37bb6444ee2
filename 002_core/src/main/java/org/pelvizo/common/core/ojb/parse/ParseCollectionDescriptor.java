/*
 * Builds a CollectionDescriptor from the text of one collection-descriptor element, from its
 * opening tag through its closing tag. Scalar settings come from the opening tag's attributes, and
 * the inverse-foreignkey and orderby child elements are then extracted from the whole text and
 * parsed into lists. Where an attribute is absent, booleans and enums keep the value the fresh
 * builder already holds, while optional strings and the prefetching limit stay absent.
 */
package org.pelvizo.common.core.ojb.parse;

import com.google.common.base.Function;

import org.apache.commons.lang3.StringUtils;
import org.pelvizo.common.core.ojb.parse.model.AutomaticBehavior;
import org.pelvizo.common.core.ojb.parse.model.CollectionDescriptor;
import org.pelvizo.common.core.ojb.parse.model.CollectionDescriptor.Builder;
import org.pelvizo.common.core.ojb.parse.model.ForeignKey;
import org.pelvizo.common.core.ojb.parse.model.OrderBy;
import org.pelvizo.common.core.ojb.parse.model.Sort;

public class ParseCollectionDescriptor implements Function<String, CollectionDescriptor> {
	private final Function<String, ForeignKey> foreignKeyParser = new ParseForeignKey();
	private final Function<String, OrderBy> orderByParser = new ParseOrderBy();

	@Override
	public CollectionDescriptor apply(String token) {
		String attributes = StringUtils.substringBetween(token, " ", ">");
		Builder builder = parseAttributes(attributes);
		// Child elements are searched in the full token rather than in the attribute text, which
		// stops at the first '>'.
		builder.withInverseForeignKeys(Parsing.parseList(token, "<inverse-foreignkey", "/>", foreignKeyParser));
		builder.withOrderBys(Parsing.parseList(token, "<orderby", "/>", orderByParser));
		return builder.build();
	}

	private Builder parseAttributes(String token) {
		Builder builder = CollectionDescriptor.builder();
		builder.withName(Parsing.optionalAttribute(token, "name"));
		builder.withCollectionClass(Parsing.optionalAttribute(token, "collection-class"));
		builder.withElementClassRef(Parsing.attribute(token, "element-class-ref"));
		// The orderby attribute is read from the opening tag only and is kept apart from the
		// orderby child elements, which become their own list.
		builder.withOrderBy(Parsing.optionalAttribute(token, "orderby"));
		builder.withSort(Parsing.asEnum(token, "sort", Sort.class, builder.getSort()));
		builder.withIndirectionTable(Parsing.optionalAttribute(token, "indirection-table"));
		builder.withProxy(Parsing.parseBoolean(token, "proxy", builder.isProxy()));
		builder.withProxyPrefetchingLimit(Parsing.optionalInteger(token, "proxy-prefetching-limit"));
		builder.withRefresh(Parsing.parseBoolean(token, "refresh", builder.isRefresh()));
		builder.withAutoRetrieve(Parsing.parseBoolean(token, "auto-retrieve", builder.isAutoRetrieve()));
		builder.withAutoUpdate(Parsing.asEnum(token, "auto-update", AutomaticBehavior.class, builder.getAutoUpdate()));
		builder.withAutoDelete(Parsing.asEnum(token, "auto-delete", AutomaticBehavior.class, builder.getAutoDelete()));
		builder.withOtmDependent(Parsing.parseBoolean(token, "otm-dependent", builder.isOtmDependent()));
		return builder;
	}

}
