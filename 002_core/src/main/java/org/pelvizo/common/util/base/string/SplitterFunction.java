package org.pelvizo.common.util.base.string;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

/**
 * Inflates dotted keys: each key and each of its dotted prefixes, so {@code brand.name} gives
 * {@code brand} and {@code brand.name}.
 */
public final class SplitterFunction implements Function<Set<String>, Set<String>> {

	private final Splitter splitter = Splitter.on('.');
	private final Joiner joiner = Joiner.on('.');

	@Override
	public Set<String> apply(Set<String> keys) {
		Set<String> inflated = Sets.newHashSet();
		for (String key : keys) {
			List<String> tokens = Lists.newArrayList(splitter.split(key));
			for (int i = 1; i <= tokens.size(); i++) {
				inflated.add(joiner.join(tokens.subList(0, i)));
			}
		}
		return ImmutableSet.copyOf(inflated);
	}

}
