package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.std.records.PlatformSelectionDialog;

import org.eclipse.swt.widgets.Shell;

/**
 * Selection dialog showing a list of selectable XPF records.<br>
 * The selected record can be retrieved by invoking {@link #getFirstResult()} if {@link #open()} returns {@link Window.OK}.
 * 
 * @see XPFFilter
 */
public class XPFSelectionDialog extends PlatformSelectionDialog {
	
	/**
	 * Default constructor.
	 * 
	 * @param parent
	 *            parent {@link Shell} passed to {@link Dialog#Dialog(Shell)}.
	 * @param filter
	 *            filter describing the selectable records.
	 */
	public XPFSelectionDialog(Shell parent, XPFFilter filter) {
		// The parameter is typed to XPFFilter, so this dialog cannot be built with a filter
		// accepting other platform kinds.
		super(parent, filter);
	}
}
