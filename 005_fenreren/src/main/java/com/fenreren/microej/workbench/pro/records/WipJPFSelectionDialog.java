package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.std.records.PlatformSelectionDialog;

import org.eclipse.swt.widgets.Shell;

/**
 * Selection dialog showing a list of selectable WIPJPF records.<br>
 * The selected record can be retrieved by invoking {@link #getFirstResult()} if {@link #open()} returns {@link Window.OK}.
 *
 */
public class WipJPFSelectionDialog extends PlatformSelectionDialog {
	
	/**
	 * Default constructor.
	 * 
	 * @param parent
	 *            parent {@link Shell} passed to {@link Dialog#Dialog(Shell)}.
	 * @param wipjpfFilter
	 *            filter describing the selectable records.
	 */
	public WipJPFSelectionDialog(Shell parent, WipJPFFilter wipjpfFilter) {
		// The filter decides which records the dialog lists; getFirstResult() only holds a
		// selection after open() returns OK.
		super(parent, wipjpfFilter);
	}
}
