/*
 * Checks that or and and stop at the operand that decides them, that not and (in)equality give the
 * shared TRUE and FALSE instances (assertSame compares identity), and that operands of the wrong
 * type raise ExpressionError.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.math.BigInteger;

import org.junit.Test;

/**
 * The enable conditions of the launch options: boolean constants combined by and, or, not and
 * (in)equality.
 */
public class BooleanExpressionsTest {

	/**
	 * Not applied to an integer, so it cannot give a boolean; placed after a deciding operand, it
	 * shows whether that operand is computed.
	 */
	private static final Expression NOT_A_BOOLEAN = new UnaryExpression(UnaryExpression.OperatorNot, new IntegerConstant(BigInteger.ONE));

	@Test
	public void orOfChildrenVisibilities() {
		// A content-less page is visible when one of its sub pages is (FALSE or each child).
		Expression none = new BinaryExpression(BinaryExpression.OperatorOr,
				new BinaryExpression(BinaryExpression.OperatorOr, BooleanConstant.FALSE, BooleanConstant.valueOf(false)), BooleanConstant.FALSE);
		assertSame(BooleanConstant.FALSE, none.compute());
		Expression one = new BinaryExpression(BinaryExpression.OperatorOr,
				new BinaryExpression(BinaryExpression.OperatorOr, BooleanConstant.FALSE, BooleanConstant.valueOf(true)), NOT_A_BOOLEAN);
		// No error: once the left side is TRUE, or skips NOT_A_BOOLEAN.
		assertSame(BooleanConstant.TRUE, one.compute());
	}

	@Test
	public void andStopsAtFalseAndChecksTypesOtherwise() {
		Expression groupDisabled = new BinaryExpression(BinaryExpression.OperatorAnd, BooleanConstant.FALSE, NOT_A_BOOLEAN);
		// FALSE decides the and, so NOT_A_BOOLEAN is never computed.
		assertSame(BooleanConstant.FALSE, groupDisabled.compute());
		Expression notNot = new UnaryExpression(UnaryExpression.OperatorNot, new UnaryExpression(UnaryExpression.OperatorNot, BooleanConstant.TRUE));
		assertSame(BooleanConstant.TRUE, new BinaryExpression(BinaryExpression.OperatorAnd, BooleanConstant.TRUE, notNot).compute());
		try {
			// A TRUE left side forces the right side to be computed, which fails.
			new BinaryExpression(BinaryExpression.OperatorAnd, BooleanConstant.TRUE, NOT_A_BOOLEAN).compute();
			fail("a non-boolean operand must be refused");
		} catch (ExpressionError e) {
			// expected
		}
	}

	@Test
	public void equalityOfBooleans() {
		// Both sides compute to false, so equals gives TRUE.
		assertSame(BooleanConstant.TRUE, new BinaryExpression(BinaryExpression.OperatorEquals, BooleanConstant.valueOf(false),
				new UnaryExpression(UnaryExpression.OperatorNot, BooleanConstant.TRUE)).compute());
		assertSame(BooleanConstant.TRUE, new BinaryExpression(BinaryExpression.OperatorNotEquals, BooleanConstant.TRUE, BooleanConstant.FALSE).compute());
		try {
			// A string that reads true is still not a boolean.
			new BinaryExpression(BinaryExpression.OperatorEquals, BooleanConstant.TRUE, new StringConstant("true")).compute();
			fail("a boolean compared with a string must be refused");
		} catch (ExpressionError e) {
			// expected
		}
	}
}
