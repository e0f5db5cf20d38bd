package com.fenreren.microej.workbench.pro.import_;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.import_.ImportMessages;
import com.fenreren.microej.workbench.std.microejtools.ImportOperation;
import com.fenreren.microej.workbench.std.microejtools.OverwriteExamples;
import com.fenreren.microej.workbench.std.records.AbstractRecord;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class ImportExamplesWizard extends Wizard implements IImportWizard {

	/** The Constant IMPORT_EXAMPLES_SECTION. */
	private static final String IMPORT_EXAMPLES_SECTION = "IMPORT_EXAMPLES_SECTION"; //$NON-NLS-1$

	/** The main page wizard. */
	protected ImportExamplesPage mainPage;

	/** The architecture where to import the examples. */
	protected MicroEJArchitecture<?> architecture;

	/**
	 * Instantiates a new import examples wizard for the current architecture.
	 */
	public ImportExamplesWizard() {
		// Uses whatever architecture MicroEJArchitecture.getArchitecture returns; the page
		// disables itself when that is null or read-only.
		this(MicroEJArchitecture.getArchitecture());
	}

	/**
	 * Instantiates a new import examples wizard for the specified architecture.
	 * @param architecture the architecture where to import the examples.
	 */
	public ImportExamplesWizard(MicroEJArchitecture<?> architecture) {
		this.architecture = architecture;

		// Set dialog settings
		IDialogSettings workbenchSettings = Activator.getDefault().getDialogSettings();
		IDialogSettings wizardSettings = workbenchSettings.getSection(IMPORT_EXAMPLES_SECTION);
		// The section is created on first use, so the page always gets non-null dialog settings
		// from this wizard.
		if (wizardSettings == null) {
			wizardSettings = workbenchSettings.addNewSection(IMPORT_EXAMPLES_SECTION);
		}
		this.setDialogSettings(wizardSettings);

		// Set other properties
		this.setWindowTitle(ImportMessages.Message_ImportExamplesTitle);
		this.setDefaultPageImageDescriptor(ImagesConstants.getImageDescriptor("jpfWizard.png")); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		// The page is created only here, so mainPage is null until addPages runs.
		this.mainPage = new ImportExamplesPage(architecture);
		addPage(this.mainPage);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see org.eclipse.ui.IImportWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// nothing
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// The radio choice is saved even if the overwrite prompt below cancels the finish.
		this.mainPage.saveWidgetValues();
		MicroEJArchitecture<?> arch = this.architecture;
		Collection<AbstractRecord> selectedExamples = this.mainPage.getCheckedExamples();

		OverwriteExamples overwriteExamples = new OverwriteExamples();

		// Returning false keeps the wizard open with the current selection.
		if (!overwriteExamples.overwriteExamples(getShell(), arch, selectedExamples, false)) {
			return false;
		}

		ImportOperation importOperation = new ImportOperation((MicroEJArchitecture) arch, this.mainPage.importHelper, selectedExamples);

		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
		try {
			// Runs forked and cancelable; a successful run closes the wizard.
			progressMonitorDialog.run(true, true, importOperation);
			return true;
		} catch (InterruptedException e) {
			// A cancelled import is logged and the wizard stays open.
			Activator.log(e);
			return false;
		} catch (InvocationTargetException e) {
			// Only the std ImportException, which this package's ImportException extends, gets a
			// warning dialog; other failures are logged and reported in an error dialog.
			if (e.getTargetException() instanceof com.fenreren.microej.workbench.std.import_.ImportException) {
				com.fenreren.microej.workbench.std.import_.ImportException ee = (com.fenreren.microej.workbench.std.import_.ImportException) e.getTargetException();

				String[] options = { IDialogConstants.OK_LABEL };
				MessageDialog dialog = new MessageDialog(this.getShell(), ImportMessages.Message_ImportErrorEndsWithErrors, null, ee.getMessage(), MessageDialog.WARNING, options, 0);
				dialog.open();
			} else {
				Activator.log(e);
				MessageDialog.openError(this.getShell(), ImportMessages.Message_ImportErrorEndsWithErrors, e.getTargetException().toString());
			}
			return false;
		}
	}


}
