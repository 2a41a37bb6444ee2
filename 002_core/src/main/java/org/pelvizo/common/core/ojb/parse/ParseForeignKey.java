/*
 * Parses one foreignkey or inverse-foreignkey element into a ForeignKey. field-id-ref and
 * field-ref are both optional and are read from the opening tag's attributes only, so either, both
 * or neither may be set.
 */
package org.pelvizo.common.core.ojb.parse;

import com.google.common.base.Function;

import org.apache.commons.lang3.StringUtils;
import org.pelvizo.common.core.ojb.parse.model.ForeignKey;
import org.pelvizo.common.core.ojb.parse.model.ForeignKey.Builder;

public class ParseForeignKey implements Function<String, ForeignKey> {

	@Override
	public ForeignKey apply(String token) {
		String attributes = StringUtils.substringBetween(token, " ", ">");
		Builder builder = parseAttributes(attributes);
		return builder.build();
	}

	private Builder parseAttributes(String token) {
		Builder builder = ForeignKey.builder();
		builder.withFieldIdRef(Parsing.optionalAttribute(token, "field-id-ref"));
		builder.withFieldRef(Parsing.optionalAttribute(token, "field-ref"));
		return builder;
	}

}
