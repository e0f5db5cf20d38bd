/*
 * Lets the user export a launch configuration to a file. One page collects the configuration and
 * the output file, and finishing runs an export operation under a progress dialog. The selection
 * stored by init feeds the page built in addPages, so init must come first. While the export runs,
 * an overwrite callback asks the user about each existing file through a five-way dialog, and
 * remembers a yes-to-all or no-to-all answer for the rest of that export.
 */
package com.fenreren.microej.workbench.std.export.launch;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.support.IOverwriteFileAction;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.support.RunnableOperation;
import com.fenreren.microej.workbench.std.tools.DialogToolBox;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard used to export a launcher.
 * 
 */
public class ExportLauncherWizard extends Wizard implements IExportWizard {
	private ExportLauncherPage mainPage;
	private IStructuredSelection selection;

	public ExportLauncherWizard() {
		setWindowTitle(ExportMessages.Message_ExportLauncherTitle);
		setDefaultPageImageDescriptor(ImagesConstants.getImageDescriptor("jpfWizard.png")); // $NON-NLS-1$
	}

	@Override
	public void addPages() {
		super.addPages();

		// create pages here
		mainPage = new ExportLauncherPage(this.selection);
		addPage(this.mainPage);
	}

	@Override
	public boolean performFinish() {
		// Create runnable to ask to overwrite file.
		IOverwriteFileAction action = new IOverwriteFileAction() {
			// Both flags live in the callback created by each finish, so an all-answer holds only
			// for that one export run.
			boolean yesToAll;
			boolean noToAll;

			@Override
			public boolean overwrite(final File file, final List<File> inputFiles) throws OperationException, CancellationException {
				if (this.yesToAll) {
					return true;
				} else if (this.noToAll) {
					return false;
				} else {
					RunnableOperation<String, Void, Exception> openDialog = new RunnableOperation<String, Void, Exception>() {
						@Override
						public String call() throws Exception {
							return DialogToolBox.openYesYesAllNoNoAllCancelDialog(ExportLauncherWizard.this.getShell(), ExportMessages.Message_ExportQuestionOverwriteTitle, null, NLS.bind(ExportMessages.Message_ExportQuestionOverwrite, file.getName()));
						}
					};
					// The dialog is opened through syncExec because the progress dialog below runs
					// the operation forked off the display thread; syncExec blocks until the
					// dialog closes.
					Display.getDefault().syncExec(openDialog);
					String result = openDialog.getResult();
					// The answer is matched by identity against the IDialogConstants labels;
					// cancel becomes a CancellationException and any other value a
					// RuntimeException.
					if (result == IDialogConstants.YES_LABEL) {
						return true;
					} else if (result == IDialogConstants.YES_TO_ALL_LABEL) {
						this.yesToAll = true;
						return true;
					} else if (result == IDialogConstants.NO_LABEL) {
						return false;
					} else if (result == IDialogConstants.NO_TO_ALL_LABEL) {
						this.noToAll = true;
						return false;
					} else if (result == IDialogConstants.CANCEL_LABEL) {
						throw new CancellationException();
					} else {
						throw new RuntimeException();
					}
				}
			}
		};

		// Get required parameters.
		File outputFile = this.mainPage.getOutputFile();
		ILaunchConfiguration launchConfiguration = this.mainPage.getLauncherConfiguration();

		// Creates the operation and shows the progress dialog.
		ExportLauncherOperation operation = new ExportLauncherOperation(launchConfiguration, outputFile, action);
		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
		try {
			// Fork and cancel are both enabled; an interruption or a failure wrapped in
			// InvocationTargetException is only logged, and finish still returns true so the
			// wizard closes.
			progressMonitorDialog.run(true, true, operation);
		} catch (InterruptedException | InvocationTargetException e) {
			Activator.log(e);
		}
		return true;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}
}
