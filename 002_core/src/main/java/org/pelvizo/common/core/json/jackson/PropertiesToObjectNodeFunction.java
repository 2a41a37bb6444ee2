package org.pelvizo.common.core.json.jackson;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Function;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.util.List;
import java.util.Properties;

/**
 * Turns properties into a JSON object whose dotted keys are nested, so {@code brand.name=Reebok}
 * gives {@code {"brand":{"name":"Reebok"}}}. Values stay text.
 */
public final class PropertiesToObjectNodeFunction implements Function<Properties, ObjectNode> {

	@Override
	public ObjectNode apply(Properties properties) {
		ObjectNode root = JsonNodeFactory.instance.objectNode();
		// Sorting the keys makes the field order of the output fixed instead of following the
		// Properties hash order.
		for (String key : Ordering.natural().sortedCopy(properties.stringPropertyNames())) {
			List<String> names = Lists.newArrayList(Splitter.on('.').split(key));
			ObjectNode node = root;
			// Every segment but the last walks down from the root, fetching or creating an object
			// with each name: a.b.c passes through a and then b, and c is set as text there; a key
			// without a dot has an empty sublist and lands on the root.
			for (String name : names.subList(0, names.size() - 1)) {
				node = node.with(name);
			}
			node.put(names.get(names.size() - 1), properties.getProperty(key));
		}
		return root;
	}

}
