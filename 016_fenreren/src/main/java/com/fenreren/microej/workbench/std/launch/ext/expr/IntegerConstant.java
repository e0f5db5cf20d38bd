/*
 * Literal integer backed by BigInteger, so values never overflow. In BinaryExpression, two of
 * these are equal when BigInteger.equals holds.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

import java.math.BigInteger;

public class IntegerConstant extends Constant {

	public BigInteger value;
	
	public IntegerConstant(BigInteger value) {
		this.value = value;
	}
	
	@Override
	public IntegerConstant getIntegerValue() {
		return this;
	}
	
	@Override
	public void visitUsing(ExpressionVisitor visitor) {
		visitor.visitIntegerConstant(this);
	}
	
	/**
	 * Builds a new instance on each call, so two valueOf(1) results are different objects;
	 * VMConfiguration compares its constants by identity.
	 */
	public static IntegerConstant valueOf(int value) {
		return new IntegerConstant(BigInteger.valueOf(value));
	}

	@Override
	public String toString() {
		return this.value.toString();
	}

}
