package com.fenreren.microej.workbench.std.tools;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.tools.VariablesSubstitution;

import java.io.File;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens file, directory and question dialogs; each question dialog returns the label of the
 * pressed button.
 */
public class DialogToolBox {
	
	/**
	 * Brings up a dialog prompting for a file name or for a directory.
	 * <p>
	 * @param s the parent shell of the dialog
	 * @param title the dialog's title
	 * @param filterExtensions a list of file extension or null to support a directory file dialog.
	 * @param filterPath the path where the dialog is opened (can be null).
	 * 
	 * @return the path to the selected file, or null if the dialog was cancelled.
	 */
	public static String openBrowseDialog(Shell s, String title, String[] filterExtensions, String filterPath) {
		File filterPathFile = null;
		/* adjust filterPath */ {
			// Resolves portable path variables in filterPath, then takes the closest file that
			// exists.
			filterPathFile = FileToolBox.getClosestFile(VariablesSubstitution.portableFileToFullPath(filterPath));
			// With no usable path, the dialog opens at the workspace root.
			if (filterPathFile == null) { // search the default location which is the workspace root
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					filterPathFile = workspace.getRoot().getLocation().toFile();
			}
		}
		// A null extension list selects a directory dialog rather than a file dialog.
		if (filterExtensions == null) {
			final DirectoryDialog dialog = new DirectoryDialog(s);
			dialog.setText(title);
			if (filterPathFile != null) {
				dialog.setFilterPath(filterPathFile.getAbsolutePath());
			}
			// SWT returns null when the dialog is cancelled.
			return(dialog.open());
		} else {
			final FileDialog dialog = new FileDialog(s);
			dialog.setText(title);
			if (filterPathFile != null) {
				// An existing file preselects its name; a directory only sets the folder the
				// dialog opens in.
				if (filterPathFile.isFile()) {
					dialog.setFileName(filterPathFile.getAbsolutePath());
				} else if (filterPathFile.isDirectory()) {
					dialog.setFilterPath(filterPathFile.getAbsolutePath());
				}
			}
			dialog.setFilterExtensions(filterExtensions);
			return(dialog.open());
		}
	}

	/**
	 * Brings up a dialog prompting for a Yes, Yes to all, No, No to all or Cancel answer.
	 * 
	 * @param shell the parent shell of the dialog
	 * @param title the dialog's title
	 * @param image image displayed in the dialog header
	 * @param message the message
	 * @return the answer to the dialog
	 * 
	 * @see IDialogConstants#YES_ID
	 * @see IDialogConstants#YES_TO_ALL_ID
	 * @see IDialogConstants#NO_ID
	 * @see IDialogConstants#NO_TO_ALL_ID
	 * @see IDialogConstants#CANCEL_ID
	 */
	public static String openYesYesAllNoNoAllCancelDialog(Shell shell, String title, Image image, String message) {
		final String labels[] = { IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, 
				IDialogConstants.NO_LABEL, IDialogConstants.NO_TO_ALL_LABEL, IDialogConstants.CANCEL_LABEL };
		// The last argument makes the first button, Yes, the default.
		final MessageDialog dialog = new MessageDialog(shell, title, image, message, MessageDialog.QUESTION, labels, 0);
		int answer = dialog.open();
		// -1 means the dialog was closed without pressing a button; it is answered as Cancel.
		if (answer == -1) {
			return(IDialogConstants.CANCEL_LABEL);
		}
		// The answer is a button label string, so callers compare it with the IDialogConstants
		// *_LABEL constants.
		return(labels[answer]);
	}
	
	/**
	 * Brings up a dialog prompting for a Yes, No or Cancel answer.
	 * 
	 * @param shell the parent shell of the dialog
	 * @param title the dialog's title
	 * @param image image displayed in the dialog header
	 * @param message the message
	 * @return the answer to the dialog
	 * 
	 * @see IDialogConstants#YES_ID
	 * @see IDialogConstants#NO_ID
	 * @see IDialogConstants#CANCEL_ID
	 */
	public static String openYesNoCancelDialog(Shell shell, String title, Image image, String message) {
		final String labels[] = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL };
		final MessageDialog dialog = new MessageDialog(shell, title, image, message, MessageDialog.QUESTION, labels, 0);
		int answer = dialog.open();
		if (answer == -1) {
			return(IDialogConstants.CANCEL_LABEL);
		}
		return(labels[answer]);
	}

	/**
	 * Brings up a dialog with the specified message prompting for a Yes or a No answer.
	 *
	 * @param shell the parent shell of the dialog
	 * @param title the dialog's title
	 * @param image image displayed in the dialog header
	 * @param message the message
	 * @return the answer to the dialog
	 * 
	 * @see IDialogConstants#YES_ID
	 * @see IDialogConstants#NO_ID
	 */
	public static String openYesNoDialog(Shell shell, String title, Image image, String message) {
		final String labels[] = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };
		final MessageDialog dialog = new MessageDialog(shell, title, image, message, MessageDialog.QUESTION, labels, 0);
		int answer = dialog.open();
		// This dialog has no Cancel button, but closing it still returns CANCEL_LABEL, so callers
		// may see three answers.
		if (answer == -1) {
			return(IDialogConstants.CANCEL_LABEL);
		}
		return(labels[answer]);
	}

	/**
	 * Brings up a dialog with the specified message prompting for an OK or a CANCEL answer.
	 * 
	 * @param shell the parent shell of the dialog
	 * @param title the dialog's title
	 * @param image image displayed in the dialog header
	 * @param message the message
	 * @return the answer to the dialog
	 * 
	 * @see IDialogConstants#OK_ID
	 * @see IDialogConstants#CANCEL_ID
	 */
	public static String openOkCancelDialog(Shell shell, String title, Image image, String message) {
		// Uses the information icon.
		return(openOkCancelDialog(shell, title, image, message, MessageDialog.INFORMATION));
	}
	
	/**
	 * Brings up a dialog with the specified message prompting for an OK or a CANCEL answer.
	 * 
	 * @param shell the parent shell of the dialog
	 * @param title the dialog's title
	 * @param image image displayed in the dialog header
	 * @param message the message
	 * @param dialogImageType one of the constants declared on MessageDialog (ERROR, INFORMATION, QUESTION or WARNING), or QUESTION_FORMATTED
	 * which arranges for the message text to be parsed for tags permitting formatting of the message.
	 * @return the answer to the dialog
	 * 
	 * @see IDialogConstants#OK_ID
	 * @see IDialogConstants#CANCEL_ID
	 */
	public static String openOkCancelDialog(Shell shell, String title, Image image, String message, int dialogImageType) {
		final String labels[] = { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL };
		// dialogImageType picks the icon; OK is the default button.
		final MessageDialog dialog = new MessageDialog(shell, title, image, message, dialogImageType, labels, 0);
		int answer = dialog.open();
		if (answer == -1) {
			return(IDialogConstants.CANCEL_LABEL);
		}
		return(labels[answer]);
	}


}
