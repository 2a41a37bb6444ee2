/*
 * Parses one orderby child element into an OrderBy that holds the required name and a sort
 * direction.
 */
package org.pelvizo.common.core.ojb.parse;

import com.google.common.base.Function;

import org.apache.commons.lang3.StringUtils;
import org.pelvizo.common.core.ojb.parse.model.OrderBy;
import org.pelvizo.common.core.ojb.parse.model.OrderBy.Builder;
import org.pelvizo.common.core.ojb.parse.model.Sort;

public class ParseOrderBy implements Function<String, OrderBy> {

	@Override
	public OrderBy apply(String token) {
		String attributes = StringUtils.substringBetween(token, " ", ">");
		Builder builder = parseAttributes(attributes);
		return builder.build();
	}

	private Builder parseAttributes(String token) {
		Builder builder = OrderBy.builder();
		builder.withName(Parsing.attribute(token, "name"));
		// A missing sort falls back to the fixed Sort.ASC rather than to a value read from the
		// builder.
		builder.withSort(Parsing.asEnum(token, "sort", Sort.class, Sort.ASC));
		return builder;
	}

}
