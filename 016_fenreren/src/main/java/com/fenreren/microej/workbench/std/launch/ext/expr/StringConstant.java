/*
 * Literal string value. BinaryExpression compares two of these with String.equals, and
 * getStringValue returns the constant itself.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

public class StringConstant extends Constant {

	public String value;
	
	public StringConstant(String value) {
		this.value = value;
	}
	
	@Override
	public StringConstant getStringValue() {
		return this;
	}
	
	@Override
	public void visitUsing(ExpressionVisitor visitor) {
		visitor.visitStringConstant(this);
	}
	
	@Override
	public String toString() {
		// The value is wrapped in single quotes with no escaping, so a value that contains a quote
		// prints ambiguously.
		return new StringBuilder("'").append(this.value).append("'").toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
