/*
 * Round-trips a default Shoe and a flat Properties set through JSON trees, printing each
 * intermediate result. The Properties become an ObjectNode, and the Shoe is written to JSON and
 * read back as an ObjectNode. Each node is then flattened into a MutableNode tree and from there
 * into dotted-key Properties. The hand-written properties are laid over the Shoe's, rebuilt into
 * an ObjectNode, and read back as a Shoe.
 */
package org.pelvizo.common.core.json.jackson;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.Test;
import org.pelvizo.common.core.json.api.JsonService;
import org.pelvizo.common.util.base.string.SplitterFunction;
import org.pelvizo.common.util.log.Loggers;
import org.pelvizo.common.util.tree.MutableNode;
import org.pelvizo.common.util.tree.Node;
import org.pelvizo.common.util.tree.Trees;
import org.slf4j.Logger;

public class BindingTest {

	private static final Logger logger = Loggers.newLogger();

	@Test
	public void test() {
		try {
			JsonService json = new JacksonJsonService();
			Shoe shoe = new Shoe.Builder().build();
			Properties props = new Properties();
			props.setProperty("color", "blue");
			props.setProperty("size", "8.5");
			props.setProperty("brand.name", "Reebok");

			Function<Set<String>, Set<String>> inflater = new SplitterFunction();
			Set<String> keys = props.stringPropertyNames();
			// Sorted so the printed list comes out in a stable order whatever order the set
			// iterates in.
			List<String> inflated = Ordering.natural().sortedCopy(inflater.apply(keys));
			System.out.println(json.writeString(inflated));

			ObjectNode node1 = new PropertiesToObjectNodeFunction().apply(props);
			ObjectNode node2 = json.readString(json.writeString(shoe), ObjectNode.class);

			System.out.println(json.writeString(node1));

			System.out.println(json.writeString(node2));

			// Naming the top node "root" gives every leaf path a first element, which
			// convert(MutableNode) then drops.
			Properties p1 = convert(convert(node1, "root"));
			Properties p2 = convert(convert(node2, "root"));
			// Keys present in both sets take their value from p1, the hand-written properties.
			p2.putAll(p1);

			ObjectNode node3 = new PropertiesToObjectNodeFunction().apply(p2);
			String text = json.writeString(node3);

			Shoe converted = json.readString(text, Shoe.class);
			System.out.println(json.writeString(converted));
		} catch (Throwable e) {
			// Wrapping any Throwable, checked ones included, makes every failure fail the test.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds a tree whose inner nodes hold field names. A node with no fields becomes a name node
	 * with one leaf child holding its text, so values only ever sit at leaves. Children are added
	 * in sorted name order. For example, {"brand":{"name":"Reebok"}} under "root" gives root,
	 * brand, name, Reebok.
	 */
	protected MutableNode<String> convert(JsonNode node, String name) {
		Map<String, JsonNode> children = getChildren(node);
		if (children.isEmpty()) {
			MutableNode<String> parent = new MutableNode<String>(name);
			MutableNode<String> child = new MutableNode<String>(node.asText());
			parent.add(child);
			return parent;
		}
		MutableNode<String> mNode = new MutableNode<String>(name);
		List<String> childNames = Ordering.natural().sortedCopy(children.keySet());
		for (String childName : childNames) {
			JsonNode child = children.get(childName);
			MutableNode<String> mChildNode = convert(child, childName);
			mNode.add(mChildNode);
		}
		return mNode;
	}

	/**
	 * Each leaf becomes one property. Its path, minus the first element (the root name) and the
	 * last (the value itself), is joined with dots. For the path root, brand, name, Reebok, the
	 * key is brand.name and the value is Reebok. The path list must be mutable because elements
	 * are removed from it.
	 */
	protected Properties convert(MutableNode<String> node) {
		Properties props = new Properties();
		List<Node<String>> nodes = Trees.breadthFirst(node);
		for (Node<String> element : nodes) {
			if (element.isLeaf()) {
				List<String> path = element.getElementPath();
				path.remove(0);
				path.remove(path.size() - 1);
				String key = Joiner.on('.').join(path);
				props.setProperty(key, element.getElement());
			}
		}
		return props;
	}

	/**
	 * Jackson's fields() yields nothing for non-object nodes, so value nodes give an empty map,
	 * which convert treats as a leaf.
	 */
	protected Map<String, JsonNode> getChildren(JsonNode node) {
		Map<String, JsonNode> map = Maps.newHashMap();
		Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
		while (fields.hasNext()) {
			Map.Entry<String, JsonNode> field = fields.next();
			map.put(field.getKey(), field.getValue());
		}
		return map;
	}

	/**
	 * Formats only when arguments are given, so a message containing a bare % but no arguments is
	 * logged as is.
	 */
	protected static void debug(String msg, Object... args) {
		logger.debug(args == null || args.length == 0 ? msg : String.format(msg, args));
	}

	protected static void info(String msg, Object... args) {
		logger.info(args == null || args.length == 0 ? msg : String.format(msg, args));
	}

}
