package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.ext.expr.AbstractExpressionConfiguration;
import com.fenreren.microej.workbench.std.launch.ext.expr.BinaryExpression;
import com.fenreren.microej.workbench.std.launch.ext.expr.BooleanConstant;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;
import com.fenreren.microej.workbench.std.launch.ext.expr.ComboMatchingIndexes;
import com.fenreren.microej.workbench.std.launch.ext.expr.DoubleConstant;
import com.fenreren.microej.workbench.std.launch.ext.expr.EnabledNode;
import com.fenreren.microej.workbench.std.launch.ext.expr.ExpressionVisitor;
import com.fenreren.microej.workbench.std.launch.ext.expr.IntegerConstant;
import com.fenreren.microej.workbench.std.launch.ext.expr.ScriptConfiguration;
import com.fenreren.microej.workbench.std.launch.ext.expr.StringConstant;
import com.fenreren.microej.workbench.std.launch.ext.expr.UnaryExpression;
import com.fenreren.microej.workbench.std.launch.ext.expr.VMConfiguration;
import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;

/**
 * Visitor that associate {@link InputOption} referenced in the expression with
 * the listener and associate AbstractExpressionConfiguration referenced in the
 * expression with the Tab
 *
 *
 */
public class ExpressionInitializer implements ExpressionVisitor {

	/**
	 * Tab to initialize configuration expression
	 */
	public ExtensionTab tab;

	/**
	 * Expression listener which should refresh the receiving node
	 */
	public EnableStateListener listener;

	/**
	 * Perform the association of tab and input listener with the expression
	 *
	 * @param tab
	 *            Tab to associated to configuration expression
	 * @param jpfETN
	 *            Node whose enable state should be refreshed
	 */
	public void initializeExpression(ExtensionTab tab, JPFExtensionTabNode jpfETN) {
		this.tab = tab;
		// One listener per node: every option referenced in the condition gets this same listener,
		// so a change in any of them refreshes the node.
		this.listener = new EnableStateListener(jpfETN);
		// enableCondition must be non-null here.
		jpfETN.enableCondition.visitUsing(this);
	}

	@Override
	public void visitBinaryExpression(BinaryExpression be) {
		// Both operands are walked so that options on either side are registered.
		be.left.visitUsing(this);
		be.right.visitUsing(this);
	}

	@Override
	public void visitUnaryExpression(UnaryExpression ue) {
		ue.subExpression.visitUsing(this);
	}

	@Override
	public void visitBooleanConstant(BooleanConstant bc) {
		// Constants depend on no option, so there is nothing to register.
		;
	}

	@Override
	public void visitIntegerConstant(IntegerConstant ic) {
		;
	}

	@Override
	public void visitStringConstant(StringConstant sc) {
		;
	}

	@Override
	public void visitCheckBoxSelected(CheckBoxSelected cbs) {
		// An option referenced twice in a condition gets the listener twice, since additions are
		// not deduplicated.
		cbs.option.addOptionChangedListener(listener);
	}

	@Override
	public void visitComboMatchingIndexes(ComboMatchingIndexes cmi) {
		// Any selection change of this combo re-evaluates the node's condition.
		cmi.option.addOptionChangedListener(listener);
	}

	/**
	 * Abstract treatment for ExpressionConfiguration : Associate tab to it.
	 *
	 * @param aec
	 *            VMConfiguration instance or ScriptConfiguration instance
	 */
	public void visitAbstractExpressionConfiguration(AbstractExpressionConfiguration aec) {
		// Gives the configuration expression the tab it belongs to before it is computed.
		aec.tab = tab;
		;
	}

	@Override
	public void visitVMConfiguration(VMConfiguration aec) {
		this.visitAbstractExpressionConfiguration(aec);
	}

	@Override
	public void visitScriptConfiguration(ScriptConfiguration aec) {
		this.visitAbstractExpressionConfiguration(aec);
	}

	@Override
	public void visitEnabledNode(EnabledNode en) {
		// No listener here: a group refreshes its children after itself, which re-evaluates their
		// EnabledNode parts.
		;
	}

	@Override
	public void visitDoubleConstant(DoubleConstant dc) {
		;
	}
}
