/*
 * Evaluates a two-operand node of the condition tree: logical AND and OR, and equality or
 * inequality between two constants. compute first evaluates the operands through their own compute
 * calls, then picks a comparison by the left value's runtime type. The right value is converted
 * with the matching accessor, so comparing two values of different types raises ExpressionError.
 * toString prints the node in parenthesised infix form.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

public class BinaryExpression extends Expression {

	public static final int OperatorEquals = 1;
	public static final int OperatorNotEquals = 2;
	public static final int OperatorAnd = 3;
	public static final int OperatorOr = 4;
	
	public int operator;
	public Expression left;
	public Expression right;
	
	public BinaryExpression(int operator, Expression left, Expression right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}
	
	@Override
	public Constant compute() {
		boolean invert = false;
		BooleanConstant leftBoolean;
		Constant leftValue;
		Constant rightValue;
		BooleanConstant trueCase;
		BooleanConstant falseCase;
		
		switch(this.operator) {
		case OperatorAnd:
			// Short-circuit: the right side is not computed when the left is false, and the left
			// BooleanConstant itself is returned.
			leftBoolean = this.left.compute().getBooleanValue();
			if (! leftBoolean.value) {return leftBoolean;}
			return this.right.compute().getBooleanValue();
		case OperatorOr:
			leftBoolean = this.left.compute().getBooleanValue();
			if (leftBoolean.value) {return leftBoolean;}
			return this.right.compute().getBooleanValue();
		// No break on purpose: not-equals runs the equals code with the two results swapped.
		case OperatorNotEquals:
			invert = true;
		case OperatorEquals:
			leftValue = this.left.compute();
			rightValue = this.right.compute();
			// For (1 != 2) with integers, invert is true, trueCase is FALSE, the values differ,
			// and falseCase TRUE is returned.
			trueCase = invert ? BooleanConstant.FALSE : BooleanConstant.TRUE;
			falseCase = invert ? BooleanConstant.TRUE : BooleanConstant.FALSE;
			
			// The same instance on both sides is equal without any type check.
			if (leftValue == rightValue) { return trueCase; }
			
			if (leftValue instanceof BooleanConstant) {
				return (leftValue.getBooleanValue() == rightValue.getBooleanValue()) ? trueCase : falseCase;
			} else if (leftValue instanceof IntegerConstant) {
				return (leftValue.getIntegerValue().value.equals(rightValue.getIntegerValue().value)) ? trueCase : falseCase;
			} else if (leftValue instanceof StringConstant) {
				return (leftValue.getStringValue().value.equals(rightValue.getStringValue().value)) ? trueCase : falseCase;
			} else if (leftValue instanceof DoubleConstant) {
				// Primitive double comparison, so NaN never equals NaN and 0.0 equals -0.0.
				return (leftValue.getDoubleValue().value == rightValue.getDoubleValue().value) ? trueCase : falseCase;
			}
			// Reached when the left value is none of the four handled constant types.
			throw new ExpressionError(leftValue);
		default:
				throw new ExpressionError(this);		
		}
		
	}
	
	@Override
	public void visitUsing(ExpressionVisitor visitor) {
		visitor.visitBinaryExpression(this);
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append('(').append(this.left).append(' ');
		
		switch(this.operator) {
		case OperatorAnd:
			buffer.append("&&"); break;
		case OperatorOr:
			buffer.append("||"); break;
		case OperatorEquals:
			buffer.append("=="); break;
		case OperatorNotEquals:
			buffer.append("!="); break;
		default:
			buffer.append('?'); break;
		}
		buffer.append(' ').append(this.right).append(')');
		
		return buffer.toString();
	}
	
}
