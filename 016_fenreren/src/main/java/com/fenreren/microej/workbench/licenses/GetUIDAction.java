/*
 * Shows the global UID read by LicensesToolBox in a dialog; when no UID can be read, it shows an
 * error dialog instead and, if the user confirms, opens a preference page.
 */
package com.fenreren.microej.workbench.licenses;

import com.fenreren.microej.workbench.std.prefs.GeneratedUIDDialog;
import com.fenreren.microej.workbench.std.prefs.PrefMessages;
import com.fenreren.microej.workbench.std.tools.DialogToolBox;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class GetUIDAction extends Action {

	public GetUIDAction() {
		super();
	}

	@Override
	public void run() {
		Shell shell = null;
		String globalUID = LicensesToolBox.getGlobalUID();
		if (globalUID == null) {
			// Could not read UID
			String result = DialogToolBox.openOkCancelDialog(shell, PrefMessages.Message_CouldNotGenerateUID, null,
				PrefMessages.Message_CouldNotGenerateGlobalUIDDescription, MessageDialog.ERROR);
			// The label returned by the OK/Cancel dialog decides the outcome; only the OK choice
			// leads to the preference page.
			if (result == IDialogConstants.OK_LABEL) {
				PreferencesUtil.createPreferenceDialogOn(shell, "com.fenreren.microej.workbench.prefs.MicroEJPreferencePage", null, //$NON-NLS-1$
					null).open();
			}
		} else {
			// Could read UID
			new GeneratedUIDDialog(shell, globalUID, null).open();
		}
	}

}
