package com.fenreren.microej.workbench.std.records;

import org.eclipse.swt.widgets.Shell;

/**
 * Select a default JPF among the workbench JPF list.
 */
public class JPFSelectionDialog extends PlatformSelectionDialog {

	/**
	 * Creates a new JPF selection dialog.
	 *
	 * @param parent the parent of the dialog
	 * @param jpfFilter JPF
	 */
	public JPFSelectionDialog(Shell parent, JavaPlatformFilter jpfFilter) {
		// The filter is typed as JavaPlatformFilter, so the dialog lists only platforms that filter
		// accepts.
		super(parent, jpfFilter);
	}

}
