/*
 * Evaluates a one-operand node; the only operator is logical NOT, and any other operator code
 * raises ExpressionError from compute and prints as '?'.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

public class UnaryExpression extends Expression {

	public static final int OperatorNot = 1;
	
	public int operator;
	public Expression subExpression;
	
	public UnaryExpression(int operator, Expression subExpression) {
		this.operator = operator;
		this.subExpression = subExpression;
	}
	
	@Override
	public Constant compute() {
		switch(this.operator) {
		case OperatorNot:
			// The operand must evaluate to a boolean; otherwise getBooleanValue throws
			// ExpressionError. A TRUE operand gives FALSE and a FALSE operand gives TRUE.
			return this.subExpression.compute().getBooleanValue().value ? BooleanConstant.FALSE : BooleanConstant.TRUE; 
		}
		throw new ExpressionError(this);
	}
	
	@Override
	public void visitUsing(ExpressionVisitor visitor) {
		visitor.visitUnaryExpression(this);
	}
	
	@Override
	public String toString() {
		// The result has the form "(! operand)", with a space after the operator.
		StringBuffer buffer = new StringBuffer();
		buffer.append('(');
		
		switch(this.operator) {
		case OperatorNot:
			buffer.append('!'); break;
		default:
			buffer.append('?'); break;
		}
		buffer.append(' ').append(this.subExpression).append(')');
		
		return buffer.toString();
	}

}
