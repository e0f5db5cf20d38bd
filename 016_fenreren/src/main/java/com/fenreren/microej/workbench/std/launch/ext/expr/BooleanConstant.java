/*
 * Boolean leaf of the launch expression tree. valueOf maps any boolean to one of two shared
 * instances, and visitors reach it through visitBooleanConstant.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

public class BooleanConstant extends Constant {

	/**
	 * The only two instances: BinaryExpression compares booleans by identity.
	 */
	public static final BooleanConstant TRUE = new BooleanConstant(true);
	public static final BooleanConstant FALSE = new BooleanConstant(false);

	public final boolean value;

	/**
	 * Private, so valueOf is the only way to get an instance and the two-instance rule holds.
	 */
	private BooleanConstant(boolean value) {
		this.value = value;
	}

	public static BooleanConstant valueOf(boolean value) {
		return value ? TRUE : FALSE;
	}

	@Override
	public BooleanConstant getBooleanValue() {
		// Already a boolean, so it is its own value.
		return this;
	}

	@Override
	public void visitUsing(ExpressionVisitor visitor) {
		visitor.visitBooleanConstant(this);
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

}
