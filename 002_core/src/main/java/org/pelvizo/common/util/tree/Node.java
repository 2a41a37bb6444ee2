package org.pelvizo.common.util.tree;

import java.util.List;

/**
 * A node of a tree that holds one element.
 */
public interface Node<T> {

	T getElement();

	List<? extends Node<T>> getChildren();

	boolean isLeaf();

	/**
	 * A new list of the elements from the root down to this node.
	 */
	List<T> getElementPath();

}
