/*
 * Condition leaf that is true when a combo option's selected index is one of a fixed set of
 * indexes, read again on each compute call.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

import com.fenreren.microej.workbench.std.launch.ext.ComboOption;

import java.util.Arrays;

public class ComboMatchingIndexes extends Expression {
	
	public int[] matchingIndexes;
	public ComboOption option;

	public ComboMatchingIndexes(ComboOption option, int[] matchingIndexes) {
		this.option = option;
		this.matchingIndexes = matchingIndexes;
	}
	
	/**
	 * Scans the array from its end; an empty array never matches. The current selection index is
	 * compared as is, so whatever index the combo reports matches only if it is listed.
	 */
	private boolean matchesIndexes() {
		int selectedIndex = this.option.combo.getSelectionIndex();
		int i=this.matchingIndexes.length;
		while (--i >= 0) {
			if (this.matchingIndexes[i] == selectedIndex) { return true; }
		}
		return false;
	}
	
	@Override
	public Constant compute() {
		return BooleanConstant.valueOf(matchesIndexes());
	}
	
	@Override
	public void visitUsing(ExpressionVisitor visitor) {
		visitor.visitComboMatchingIndexes(this);
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("(Combo '").append(this.option.label.getText()).append("', selection (").append(this.option.combo.getSelectionIndex()) //$NON-NLS-1$ //$NON-NLS-2$
			.append(") is ").append(compute().getBooleanValue().value ? "" : "not").append(" one of ").append(Arrays.toString(this.matchingIndexes)); //$NON-NLS-1$ //$NON-NLS-2$
		return buffer.toString();
	}

}
