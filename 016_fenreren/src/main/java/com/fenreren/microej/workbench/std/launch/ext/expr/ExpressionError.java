/*
 * Unchecked error that carries the node whose evaluation could not go on.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

public class ExpressionError extends RuntimeException {

	public Expression errorNode;
	
	public ExpressionError(Expression errorNode) {
		this.errorNode = errorNode;
	}
	
}
