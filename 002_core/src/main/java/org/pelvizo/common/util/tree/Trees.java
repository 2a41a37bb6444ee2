/*
 * Lists a node and every node below it, in breadth-first order, using a FIFO queue.
 */
package org.pelvizo.common.util.tree;

import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

public final class Trees {

	private Trees() {
	}

	/**
	 * The node and all its descendants, level by level.
	 */
	public static <T> List<Node<T>> breadthFirst(Node<T> node) {
		List<Node<T>> list = Lists.newArrayList();
		LinkedList<Node<T>> queue = Lists.newLinkedList();
		queue.add(node);
		while (!queue.isEmpty()) {
			Node<T> next = queue.removeFirst();
			list.add(next);
			// Children go to the back of the queue. Example: A with children B and C, where B has
			// child D, gives A, B, C, D.
			queue.addAll(next.getChildren());
		}
		return list;
	}

}
