/*
 * Base for literal values: compute returns the constant itself, and typed accessors convert it to
 * a specific constant type.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

public abstract class Constant extends Expression {

	/**
	 * Each accessor throws ExpressionError unless a subclass overrides it; a subclass returns
	 * itself only from its own type's accessor.
	 */
	public BooleanConstant getBooleanValue() {
		throw new ExpressionError(this);
	}
	
	public IntegerConstant getIntegerValue() {
		throw new ExpressionError(this);
	}
	
	public StringConstant getStringValue() {
		throw new ExpressionError(this);
	}
	
	public DoubleConstant getDoubleValue() {
		throw new ExpressionError(this);
	}
	
	@Override
	public final Constant compute() {
		return this;
	}

}
