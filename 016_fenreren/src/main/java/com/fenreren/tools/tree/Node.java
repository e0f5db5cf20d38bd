package com.fenreren.tools.tree;

/**
 * A node of a tree: an element that has children.
 *
 * @param <E> the type of the elements
 * @param <X> the exception a visitor may throw
 */
public abstract class Node<E, X extends Exception> {

	private final E element;

	public Node(E element) {
		this.element = element;
	}

	public E getElement() {
		return this.element;
	}

	/**
	 * Visits each child of this node (not deeper: a visitor walks a child node to go down).
	 */
	public abstract void walk(ITreeVisitor<E, X> visitor) throws X;

	public void visitUsing(ITreeVisitor<E, X> visitor) throws X {
		visitor.visitNode(this);
	}
}
