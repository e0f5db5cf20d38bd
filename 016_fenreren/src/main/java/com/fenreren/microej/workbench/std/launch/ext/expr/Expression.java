/*
 * Base of the condition tree: compute evaluates a node to a Constant, and visitUsing dispatches to
 * the node's own visitor method.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

public abstract class Expression {

	public abstract Constant compute();
	
	public abstract void visitUsing(ExpressionVisitor visitor);
	
}
