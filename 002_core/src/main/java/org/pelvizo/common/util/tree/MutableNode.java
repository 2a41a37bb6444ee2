/*
 * A tree node holding one element, its children in insertion order and a link to its parent, which
 * add sets. getElementPath follows those parent links up to the root.
 */
package org.pelvizo.common.util.tree;

import com.google.common.collect.Lists;

import java.util.List;

public class MutableNode<T> implements Node<T> {

	private final T element;
	private final List<MutableNode<T>> children = Lists.newArrayList();
	private MutableNode<T> parent;

	public MutableNode(T element) {
		this.element = element;
	}

	/**
	 * Makes this node the child's parent.
	 */
	public void add(MutableNode<T> child) {
		// The parent link is set here. A node added to a second parent stays in the first parent's
		// children list.
		child.parent = this;
		children.add(child);
	}

	@Override
	public T getElement() {
		return element;
	}

	@Override
	public List<MutableNode<T>> getChildren() {
		// Returns the backing list itself, so adding a child through it leaves that child's parent
		// unset.
		return children;
	}

	@Override
	public boolean isLeaf() {
		return children.isEmpty();
	}

	@Override
	public List<T> getElementPath() {
		List<T> path = Lists.newArrayList();
		for (MutableNode<T> node = this; node != null; node = node.parent) {
			// Inserting at index 0 puts the root first. Example: root A, then B, then C gives [C],
			// [B, C], [A, B, C].
			path.add(0, node.element);
		}
		return path;
	}

}
