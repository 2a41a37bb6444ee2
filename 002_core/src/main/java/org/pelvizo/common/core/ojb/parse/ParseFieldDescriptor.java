/*
 * Reads a single self-closing field-descriptor element into a FieldDescriptor; it has no child
 * elements, so only the opening tag's attributes are used.
 */
package org.pelvizo.common.core.ojb.parse;

import com.google.common.base.Function;

import org.apache.commons.lang3.StringUtils;
import org.pelvizo.common.core.ojb.parse.model.Access;
import org.pelvizo.common.core.ojb.parse.model.FieldDescriptor;
import org.pelvizo.common.core.ojb.parse.model.FieldDescriptor.Builder;
import org.pelvizo.common.core.ojb.parse.model.JdbcType;

public class ParseFieldDescriptor implements Function<String, FieldDescriptor> {

	@Override
	public FieldDescriptor apply(String token) {
		// For a token such as <field-descriptor name="id" column="ID" primarykey="true"/> the
		// attribute text is name="id" column="ID" primarykey="true"/, and the trailing slash does
		// no harm because each value is read between its quotes.
		String attributes = StringUtils.substringBetween(token, " ", ">");
		Builder builder = parseAttributes(attributes);
		return builder.build();
	}

	private Builder parseAttributes(String token) {
		Builder builder = FieldDescriptor.builder();
		builder.withId(Parsing.optionalAttribute(token, "id"));
		builder.withName(Parsing.attribute(token, "name"));
		builder.withTable(Parsing.optionalAttribute(token, "table"));
		builder.withColumn(Parsing.attribute(token, "column"));
		builder.withJdbcType(Parsing.optionalEnum(token, "jdbc-type", JdbcType.class, builder.getJdbcType().orNull()));
		// Missing flags keep the fresh builder's default; a present value counts as true only when
		// it equals true ignoring case, so primarykey="yes" yields false.
		builder.withPrimaryKey(Parsing.parseBoolean(token, "primarykey", builder.isPrimaryKey()));
		builder.withNullable(Parsing.parseBoolean(token, "nullable", builder.isNullable()));
		builder.withIndexed(Parsing.parseBoolean(token, "indexed", builder.isIndexed()));
		builder.withAutoIncrement(Parsing.parseBoolean(token, "autoincrement", builder.isAutoIncrement()));
		builder.withSequenceName(Parsing.optionalAttribute(token, "sequence-name"));
		builder.withLocking(Parsing.parseBoolean(token, "locking", builder.isLocking()));
		builder.withUpdateLock(Parsing.parseBoolean(token, "update-lock", builder.isUpdateLock()));
		builder.withDefaultFetch(Parsing.parseBoolean(token, "default-fetch", builder.isDefaultFetch()));
		builder.withConversion(Parsing.optionalAttribute(token, "conversion"));
		// length, precision and scale stay absent when missing, but throw NumberFormatException
		// when present and not a valid int.
		builder.withLength(Parsing.optionalInteger(token, "length"));
		builder.withPrecision(Parsing.optionalInteger(token, "precision"));
		builder.withScale(Parsing.optionalInteger(token, "scale"));
		builder.withAccess(Parsing.asEnum(token, "access", Access.class, builder.getAccess()));
		return builder;
	}

}
