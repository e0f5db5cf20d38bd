/*
 * Literal floating-point value; getDoubleValue returns itself, and the other accessors keep the
 * throwing behaviour they inherit from Constant.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

public class DoubleConstant extends Constant {
	
	public double value;
	
	public DoubleConstant(double value) {
		this.value = value;
	}
	
	@Override
	public DoubleConstant getDoubleValue() {
		return this;
	}
	
	@Override
	public void visitUsing(ExpressionVisitor visitor) {
		visitor.visitDoubleConstant(this);
	}
	
	@Override
	public String toString() {
		return String.valueOf(this.value);
	}
}
