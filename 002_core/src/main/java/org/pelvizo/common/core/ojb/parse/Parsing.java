/*
 * Static string-search helpers shared by the descriptor parsers. parseList slices repeated child
 * elements out of a text and runs a parser on each of them. The other methods read one
 * double-quoted attribute through attribute() and convert it to an enum, int or boolean. A missing
 * attribute yields a caller-supplied default or an absent Optional.
 */
package org.pelvizo.common.core.ojb.parse;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.pelvizo.common.core.ojb.jackson.OjbEnumConverter;

public final class Parsing {

	private Parsing() {
	}

	public static <T> List<T> parseList(String token, String open, String close, Function<String, T> parser) {
		// substringsBetween returns null when no open/close pair is found or the token is null or
		// empty, and that case becomes an empty list.
		String[] tokens = StringUtils.substringsBetween(token, open, close);
		if (tokens == null) {
			return ImmutableList.of();
		}

		List<T> list = Lists.newArrayList();
		for (String s : tokens) {
			// The markers are put back so each child parser sees a whole element; for example "
			// name="x"" becomes <orderby name="x"/>.
			String original = open + s + close;
			T element = parser.apply(original);
			list.add(element);
		}
		return ImmutableList.copyOf(list);
	}

	public static <T extends Enum<T>> T asEnum(String token, String attribute, Class<T> type, T provided) {
		String value = attribute(token, attribute);
		if (value == null) {
			return provided;
		}
		// The converter's reverse direction maps the attribute text to a constant name;
		// Enum.valueOf throws IllegalArgumentException if no constant has that name.
		return Enum.valueOf(type, OjbEnumConverter.INSTANCE.reverse().convert(value));
	}

	public static <T extends Enum<T>> Optional<T> optionalEnum(String token, String attribute, Class<T> type, T provided) {
		// When the attribute is present, asEnum either returns a constant or throws, so the
		// Optional is then never absent.
		if (attribute(token, attribute) == null) {
			return Optional.fromNullable(provided);
		} else {
			return Optional.fromNullable(asEnum(token, attribute, type, provided));
		}
	}

	/**
	 * Returns the text between the first `attribute="` that starts the token or follows white space
	 * (so "name" is not found inside "sequence-name") and the next double quote, or null if that
	 * marker is absent. Single-quoted values are not found.
	 */
	public static String attribute(String token, String attribute) {
		String open = attribute + "=\"";
		String close = "\"";
		// The pattern is compiled on every call, and a null token is treated as empty, so it
		// yields null.
		Matcher matcher = Pattern.compile("(?<!\\S)" + Pattern.quote(open) + "([^" + close + "]*)" + close).matcher(Strings.nullToEmpty(token));
		return matcher.find() ? matcher.group(1) : null;
	}

	public static Optional<String> optionalAttribute(String token, String attribute) {
		return Optional.fromNullable(attribute(token, attribute));
	}

	public static int parseInt(String token, String attribute, int provided) {
		String value = attribute(token, attribute);
		if (value == null) {
			return provided;
		}
		return Integer.parseInt(value);
	}

	public static Optional<Integer> optionalInteger(String token, String attribute) {
		String value = attribute(token, attribute);
		if (value == null) {
			return Optional.absent();
		}
		return Optional.of(Integer.parseInt(value));
	}

	public static boolean parseBoolean(String token, String attribute, boolean provided) {
		String value = attribute(token, attribute);
		if (value == null) {
			return provided;
		}
		return Boolean.parseBoolean(value);
	}

}
