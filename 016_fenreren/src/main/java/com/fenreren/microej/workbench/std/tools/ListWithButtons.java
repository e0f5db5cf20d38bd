/*
 * Bundles an SWT list widget with its array of buttons in two public fields.
 */
package com.fenreren.microej.workbench.std.tools;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;

public class ListWithButtons {
	public List list;
	public Button[] buttons;

	public ListWithButtons(List list, Button[] buttons){
		this.list = list;
		this.buttons = buttons;
	}

}
