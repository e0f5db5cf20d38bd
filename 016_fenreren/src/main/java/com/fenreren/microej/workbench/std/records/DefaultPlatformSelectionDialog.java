/*
 * Concrete PlatformSelectionDialog that adds nothing of its own and passes its parent shell and
 * NoFilter straight to the superclass.
 */
package com.fenreren.microej.workbench.std.records;

import org.eclipse.swt.widgets.Shell;

/**
 * Basic implementation of the PlatformSelectionDialog. 
 */
public class DefaultPlatformSelectionDialog extends PlatformSelectionDialog {

	public DefaultPlatformSelectionDialog(Shell parent, NoFilter filter) {
		super(parent, filter);
	}

}
