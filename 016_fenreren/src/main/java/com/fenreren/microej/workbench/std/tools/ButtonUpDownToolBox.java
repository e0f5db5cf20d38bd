/*
 * Moves the selected items of an SWT list one place up or down as a block and keeps them selected
 * at their new positions.
 */
package com.fenreren.microej.workbench.std.tools;

import java.util.Arrays;

import org.eclipse.swt.widgets.List;

public class ButtonUpDownToolBox {

	public static void move(List listWidget, boolean upAndNotDown) {
		int[] indices = listWidget.getSelectionIndices();
		int i;
		final int n = indices.length;
		if (n == 0) {
			return;
		}
		Arrays.sort(indices);
		if (upAndNotDown) {
			// Nothing moves if the first selected item is already at the top, so the gaps between
			// selected items are kept. A selection of {0, 2} stays where it is.
			if (indices[0] == 0) {
				return;
			}
			String[] items = listWidget.getItems();
			// Ascending order matters. Moving {1, 2} up swaps item 1 with item 0, then item 2 with
			// the new item 1, so both move up by one.
			i = -1;
			while (++i < n) {
				int index = indices[i];
				String temp = items[index - 1];
				items[index - 1] = items[index];
				items[index] = temp;
			}
			listWidget.setItems(items);
			i = n;
			while (--i >= 0) {
				indices[i]--;
			}
			listWidget.setSelection(indices);
		} else {
			if (indices[n - 1] == (listWidget.getItemCount() - 1)) {
				return;
			}
			String[] items = listWidget.getItems();
			// Walks from the last index down so that adjacent selected items do not swap with each
			// other.
			i = n;
			while (--i >= 0) {
				int index = indices[i];
				String temp = items[index + 1];
				items[index + 1] = items[index];
				items[index] = temp;
			}
			listWidget.setItems(items);
			i = n;
			while (--i >= 0) {
				indices[i]++;
			}
			listWidget.setSelection(indices);
		}
	}
}
