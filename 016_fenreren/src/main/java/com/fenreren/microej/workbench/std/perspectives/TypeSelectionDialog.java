package com.fenreren.microej.workbench.std.perspectives;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.debug.ui.launcher.DebugTypeSelectionDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;

/**
 * Type selection dialog.
 * <p />
 * Types that have a MicroEJ configuration are added to the selection history, so they are
 * marked differently.
 * 
 */
@SuppressWarnings("restriction")
public class TypeSelectionDialog extends DebugTypeSelectionDialog {

    /**
     * Creates a new instance of the receiver.
     * 
     * @param parent
     *            the parent shell
     * @param elements
     *            the elements to select from
     * @param message
     *            title of the dialog
     * @param typesWithLaunch
     *            types that have an existing MicroEJ configuration, marked differently.
     */
    public TypeSelectionDialog(Shell parent, IType[] elements, String message, IType[] typesWithLaunch) {
	super(parent, elements, message);

	// Add MicroEJ configurations to selection history
	FilteredItemsSelectionDialog.SelectionHistory selectionHistory = getSelectionHistory();
	// Types added to the selection history are listed apart from the rest, which marks the ones
	// with a MicroEJ configuration. An empty array leaves the history unchanged.
	for (IType type : typesWithLaunch) {
	    selectionHistory.accessed(type);
	}
    }

}
