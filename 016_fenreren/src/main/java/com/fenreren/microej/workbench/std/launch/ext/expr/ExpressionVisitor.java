/*
 * Visitor with one callback for each concrete node type. Each node's visitUsing calls only its own
 * method, so a new node type needs a new method here and in every implementation.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

public interface ExpressionVisitor {

	public void visitBinaryExpression(BinaryExpression expression);
	
	public void visitBooleanConstant(BooleanConstant constant);
	
	public void visitCheckBoxSelected(CheckBoxSelected checkBoxSelected);
	
	public void visitIntegerConstant(IntegerConstant constant);
	
	public void visitStringConstant(StringConstant constant);
	
	public void visitUnaryExpression(UnaryExpression expression);
	
	public void visitComboMatchingIndexes(ComboMatchingIndexes comboMatchingIndexes);
	
	public void visitVMConfiguration(VMConfiguration vmConfiguration);
	
	public void visitEnabledNode(EnabledNode enabledNode);
	
	public void visitScriptConfiguration(ScriptConfiguration scriptConfiguration);
	
	public void visitDoubleConstant(DoubleConstant doubleConstant);
}
