/*
 * Renames the current page through a text dialog prefilled with the page's present name. The model
 * is updated only when the user confirms with OK.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.editor.misc.UIMessages;
import com.fenreren.microej.storyboard.models.StoryModel;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;

public class RenamePage implements SelectionListener {

	private StoryModel fModel;
	private Shell fShell;

	private static RenamePage instance;

	/**
	 * Only the model is compared, so the shell given first stays in use for as long as the model
	 * is unchanged.
	 */
	public static RenamePage getInstance(StoryModel model, Shell shell) {
		if (instance == null || instance.fModel != model) {
			instance = new RenamePage(model, shell);
		}
		return instance;
	}

	private RenamePage(StoryModel model, Shell shell) {
		this.fModel = model;
		this.fShell = shell;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		// A null validator lets any text through, including the empty string.
		InputDialog dlg = new InputDialog(fShell, UIMessages.renamePageTitle, UIMessages.renamePageMessage, fModel.getCurrentPage().getName(), null);
		int result = dlg.open();
		// Cancelling or closing the dialog skips the rename entirely.
		if (result == InputDialog.OK) {
			String name = dlg.getValue();
			fModel.renamePage(fModel.getCurrentPage(), name);
		}
	}
}
