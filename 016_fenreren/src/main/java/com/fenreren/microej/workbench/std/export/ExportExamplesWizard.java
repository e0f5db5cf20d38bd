/*
 * Eclipse export wizard that collects example projects and export settings on two pages and then
 * runs the export in a progress dialog. init records the workbench selection, and addPages hands
 * that selection to the main page, so init must run first. The preview page gets the main page
 * itself and reads its choices from there. performFinish saves the main page, reads every export
 * parameter from it, and builds an overwrite callback that asks the user. It then runs
 * ExportExamplesOperation in a forked, cancelable progress dialog and turns its outcome into the
 * wizard's return value.
 */
package com.fenreren.microej.workbench.std.export;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.support.IOverwriteFileAction;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.support.RunnableOperation;
import com.fenreren.microej.workbench.std.tools.DialogToolBox;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.ide.IDE;

/**
 * Wizard to export MicroEJ SDK examples.
 */
public class ExportExamplesWizard extends Wizard implements IExportWizard {
	/** The settings section of this wizard in dialog settings */
	public static final String EXPORT_EXAMPLES_SECTION = "EXPORT_EXAMPLES_SECTION";

	/** The main page of this wizard to select example projects */
	private ExportExamplesPage mainPage;
	/** The preview page of this wizard to show the projects to be exported */
	private ExportExamplesPreviewPage previewPage;

	/** The architecture for which the examples must be exported */
	private MicroEJArchitecture<?> architecture;
	/** The selection when the wizard was opened */
	private IStructuredSelection selection;

	public ExportExamplesWizard() {
		architecture = MicroEJArchitecture.getArchitecture();

		// Init the dialog settings
		IDialogSettings workbenchSettings = Activator.getDefault().getDialogSettings();
		// The settings section is created on first use and reused afterwards, so saved widget
		// values persist between openings.
		IDialogSettings wizardSettings = workbenchSettings.getSection(EXPORT_EXAMPLES_SECTION);
		if (wizardSettings == null) {
			wizardSettings = workbenchSettings.addNewSection(EXPORT_EXAMPLES_SECTION);
		}
		setDialogSettings(wizardSettings);

		setWindowTitle(ExportMessages.Message_ExportExamplesTitle);
		setDefaultPageImageDescriptor(ImagesConstants.getImageDescriptor("jpfWizard.png"));
	}

	@Override
	public void addPages() {
		super.addPages();

		mainPage = new ExportExamplesPage(architecture, selection);
		addPage(mainPage);

		previewPage = new ExportExamplesPreviewPage(architecture, mainPage);
		addPage(previewPage);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		selection = currentSelection;

		// Elements that adapt to workspace resources replace the raw selection; if none adapt, the
		// original selection is kept.
		List selectedResources = IDE.computeSelectedResources(currentSelection);
		if (!selectedResources.isEmpty()) {
			selection = new StructuredSelection(selectedResources);
		}
	}

	@Override
	public boolean performFinish() {
		// Save pages
		mainPage.saveDirtyEditors();
		// Editors are saved first so that the export reads files as they currently are, not their
		// last saved copies.
		mainPage.saveWidgetValues();

		// Get export parameters
		PlatformInfos containerInfos = mainPage.getContainerInfos();
		String name = mainPage.getSetName();
		String revision = mainPage.getSetRevision();
		String provider = mainPage.getSetProvider();
		String destination = mainPage.getDestinationValue();
		List<IPath> selectedFiles = mainPage.getSelectedFiles();

		// Create overwrite callback
		IOverwriteFileAction overwriteAction = new IOverwriteFileAction() {

			@Override
			public boolean overwrite(final File file, List<File> inputFiles) throws OperationException, CancellationException {
				RunnableOperation<String, Void, Exception> openDialog = new RunnableOperation<String, Void, Exception>() {
					@Override
					public String call() throws Exception {
						return DialogToolBox.openYesNoCancelDialog(ExportExamplesWizard.this.getShell(), ExportMessages.Message_Examples_OverwriteTitle, null, NLS.bind(ExportMessages.Message_Examples_OverwriteMessage, file.getName()));
					}
				};
				// The callback runs on the forked operation thread, so the dialog is opened on the
				// display thread through syncExec, which blocks until the user answers.
				Display.getDefault().syncExec(openDialog);
				String result = openDialog.getResult();

				if (result == IDialogConstants.YES_LABEL) {
					return true;
				} else if (result == IDialogConstants.NO_LABEL) {
					return false;
				} else if (result == IDialogConstants.CANCEL_LABEL) {
					// Cancel is raised as a CancellationException, which ends the whole export
					// rather than just skipping this file.
					throw new CancellationException();
				}
				throw new RuntimeException();
			}
		};

		// Get the operation
		ExportExamples exportExamples = new ExportExamples();
		ExportExamplesOperation operation = new ExportExamplesOperation(exportExamples, architecture, containerInfos, name, revision, provider, destination, selectedFiles, overwriteAction);

		// Run operation
		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
		try {
			// The first argument forks the operation off the UI thread, and the second lets the
			// user cancel it.
			progressMonitorDialog.run(true, true, operation);
			return true;

		} catch (InterruptedException e) {
			// A cancelled run is logged and returns false, so the wizard stays open.
			Activator.log(e);
		} catch (InvocationTargetException e) {
			// Export error
			if (e.getTargetException() instanceof ExportException) {
				ExportException ee = (ExportException) e.getTargetException();
				String[] options = new String[] { IDialogConstants.OK_LABEL };
				MessageDialog dialog = new MessageDialog(getShell(), ExportMessages.Message_Examples_Error_EndsWithErrors, null, ee.getMessage(), MessageDialog.WARNING, options, 0);
				dialog.open();
				return true;
			}
			Activator.log(e);
			// Any other failure is shown as an error and returns false, which keeps the wizard
			// open.
			MessageDialog.openError(getShell(), ExportMessages.Message_ExportExamplesTitle, e.getTargetException().toString());
		}
		return false;
	}
}
