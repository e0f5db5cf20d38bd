package com.fenreren.tools.tree;

/**
 * A leaf of a tree: an element without children.
 *
 * @param <E> the type of the elements
 * @param <X> the exception a visitor may throw
 */
public class Leaf<E, X extends Exception> {

	private final E element;

	public Leaf(E element) {
		this.element = element;
	}

	public E getElement() {
		return this.element;
	}

	public void visitUsing(ITreeVisitor<E, X> visitor) throws X {
		visitor.visitLeaf(this);
	}
}
