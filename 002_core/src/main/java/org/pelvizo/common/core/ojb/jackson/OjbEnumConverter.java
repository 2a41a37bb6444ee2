package org.pelvizo.common.core.ojb.jackson;

import com.google.common.base.Converter;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.pelvizo.common.core.ojb.parse.model.JdbcType;
import org.pelvizo.common.core.ojb.parse.model.Sort;

/**
 * Maps an enum constant name to its text in an OJB repository, and back. The repository writes
 * jdbc-type and sort values as the constants are named (VARCHAR, ASC), the others in lower case with
 * hyphens (read-uncommitted, readwrite).
 */
public final class OjbEnumConverter extends Converter<String, String> {

	public static final Converter<String, String> INSTANCE = new OjbEnumConverter();

	private static final Set<String> AS_NAMED = Stream.concat(Stream.of(JdbcType.values()), Stream.of(Sort.values())).map(Enum::name).collect(Collectors.toSet());

	private OjbEnumConverter() {
	}

	@Override
	protected String doForward(String name) {
		return AS_NAMED.contains(name) ? name : name.toLowerCase(Locale.ENGLISH).replace('_', '-');
	}

	@Override
	protected String doBackward(String text) {
		return text.toUpperCase(Locale.ENGLISH).replace('-', '_');
	}

}
