package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.std.records.PlatformSelectionDialog;

import org.eclipse.swt.widgets.Shell;

/**
 * Allows defining a JPF. This selection context is defined by a set of platforms.
 * 
 * @deprecated
 */
@Deprecated
public class JPFSelectionDialog extends PlatformSelectionDialog {

	/**
	 * Adds nothing to the base dialog except requiring a JPFFilter.
	 */
	public JPFSelectionDialog(Shell parent,JPFFilter jpfFilter) {
		super(parent,jpfFilter);
	}


}
