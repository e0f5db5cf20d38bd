package com.fenreren.tools.tree;

/**
 * A visitor of a tree whose nodes and leaves hold elements of type <code>E</code>.
 *
 * @param <E> the type of the elements
 * @param <X> the exception the visitor may throw
 */
public interface ITreeVisitor<E, X extends Exception> {

	void visitNode(Node<E, X> node) throws X;

	void visitLeaf(Leaf<E, X> leaf) throws X;
}
