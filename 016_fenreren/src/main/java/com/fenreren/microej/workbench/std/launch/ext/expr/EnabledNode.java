/*
 * Condition leaf that is true while a tab node reports itself enabled, read again on each compute
 * call.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

import com.fenreren.microej.workbench.std.launch.ext.JPFExtensionTabNode;

public class EnabledNode extends Expression {

	/**
	 * Stored at construction and exposed only through isImplicit; the one-argument constructor
	 * sets it to false.
	 */
	private boolean implicit;
	public JPFExtensionTabNode node;
	
	public EnabledNode(JPFExtensionTabNode node) {
		this(node, false);
	}
	
	public EnabledNode(JPFExtensionTabNode node, boolean implicit) {
		this.node = node;
		this.implicit = implicit;
	}

	@Override
	public Constant compute() {
		return BooleanConstant.valueOf(this.node.isEnabled());
	}
	
	@Override
	public void visitUsing(ExpressionVisitor visitor) {
		visitor.visitEnabledNode(this);
	}
	
	public boolean isImplicit() {
		return this.implicit;
	}
	
	@Override
	public String toString() {
		// Prints the node's enableCondition, not whether the node is enabled right now.
		return this.node.enableCondition.toString();
	}

}
