/*
 * Condition leaf that is true while a checkbox option's button is selected, read again on each
 * compute call.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;

public class CheckBoxSelected extends Expression {
	
	public CheckBoxOption option;

	public CheckBoxSelected(CheckBoxOption option) {
		this.option = option;
	}

	@Override
	public Constant compute() {
		return BooleanConstant.valueOf(this.option.button.getSelection());
	}
	
	@Override
	public void visitUsing(ExpressionVisitor visitor) {
		visitor.visitCheckBoxSelected(this);
	}
	
	@Override
	public String toString() {
		// toString calls compute, so the printed text shows the checkbox state at the moment it is
		// called.
		return new StringBuilder("(Checkbox '").append(this.option.label.getText()).append("' is ").append(compute()).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
