/*
 * Builds a ReferenceDescriptor from one reference-descriptor element. It reads the opening tag's
 * attributes, then parses each nested foreignkey element with a ParseForeignKey.
 */
package org.pelvizo.common.core.ojb.parse;

import com.google.common.base.Function;

import org.apache.commons.lang3.StringUtils;
import org.pelvizo.common.core.ojb.parse.model.AutomaticBehavior;
import org.pelvizo.common.core.ojb.parse.model.ForeignKey;
import org.pelvizo.common.core.ojb.parse.model.ReferenceDescriptor;
import org.pelvizo.common.core.ojb.parse.model.ReferenceDescriptor.Builder;

public class ParseReferenceDescriptor implements Function<String, ReferenceDescriptor> {
	private final Function<String, ForeignKey> parser = new ParseForeignKey();

	@Override
	public ReferenceDescriptor apply(String token) {
		String attributes = StringUtils.substringBetween(token, " ", ">");
		Builder builder = parseAttributes(attributes);
		// The "<foreignkey" marker does not match inverse-foreignkey elements, because there the
		// '<' is followed by "inverse-".
		builder.withForeignKeys(Parsing.parseList(token, "<foreignkey", "/>", parser));
		return builder.build();
	}

	private Builder parseAttributes(String token) {
		Builder builder = ReferenceDescriptor.builder();
		// name and class-ref use the plain lookup, so a missing one passes null to the builder
		// instead of raising an error here.
		builder.withName(Parsing.attribute(token, "name"));
		builder.withClassRef(Parsing.attribute(token, "class-ref"));
		builder.withProxy(Parsing.parseBoolean(token, "proxy", builder.isProxy()));
		builder.withProxyPrefetchingLimit(Parsing.optionalInteger(token, "proxy-prefetching-limit"));
		builder.withRefresh(Parsing.parseBoolean(token, "refresh", builder.isRefresh()));
		builder.withAutoRetrieve(Parsing.parseBoolean(token, "auto-retrieve", builder.isAutoRetrieve()));
		// A present auto-update or auto-delete whose converted name matches no AutomaticBehavior
		// constant makes Enum.valueOf throw IllegalArgumentException.
		builder.withAutoUpdate(Parsing.asEnum(token, "auto-update", AutomaticBehavior.class, builder.getAutoUpdate()));
		builder.withAutoDelete(Parsing.asEnum(token, "auto-delete", AutomaticBehavior.class, builder.getAutoDelete()));
		builder.withOtmDependent(Parsing.parseBoolean(token, "otm-dependent", builder.isOtmDependent()));
		return builder;
	}

}
