/*
 * Drives a one-page JFace import wizard that installs the records checked on its page into a given
 * architecture. The constructor binds the wizard to a named dialog-settings section, and addPages
 * builds the page from the stored title, description and import manager. performFinish saves the
 * page's widget values and lets UninstallPlatforms confirm and remove clashing installs. It then
 * runs the import in a cancelable progress dialog on a separate thread. The page must exist before
 * performFinish runs, because finish reads its checked records and its importHelper.
 */
package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.microejtools.ImportOperation;
import com.fenreren.microej.workbench.std.microejtools.PluginsToolBox;
import com.fenreren.microej.workbench.std.microejtools.UninstallPlatforms;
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

public class ImportPlatformsWizard extends Wizard implements IImportWizard {

	/**
	 * Main page of the wizard.
	 */
	protected ImportPlatformsPage mainPage;
	
	/**
	 * Current architecture in which the Platforms are imported.
	 */
	protected MicroEJArchitecture<?> architecture;
	
	private final String title;
	private final String pageName;
	private final String description;
	private final IImportManager<?> importManager;
	
	public ImportPlatformsWizard(MicroEJArchitecture<?> architecture, String section, String imageId, String title, String pageName, String description, IImportManager<?> importManager) {
		this.architecture = architecture;
		this.title = title;
		this.pageName = pageName;
		this.description = description;
		this.importManager = importManager;
		// Each subclass passes its own section name, so the page's saved widget values are kept
		// apart per wizard. The section is created on first use because getSection returns null
		// until then.
		IDialogSettings workbenchSettings = Activator.getDefault().getDialogSettings();
		IDialogSettings wizardSettings = workbenchSettings.getSection(section);
		if (wizardSettings == null) {
			wizardSettings = workbenchSettings.addNewSection(section);
		}
		setDialogSettings(wizardSettings);
		setWindowTitle(title);
		setDefaultPageImageDescriptor(ImagesConstants.getImageDescriptor(imageId));
	}

  	@Override
	public void addPages() {
		super.addPages();
		// The page is built here, with the values kept by the constructor, because the wizard
		// framework calls addPages before the wizard opens. performFinish relies on this field
		// being set.
		this.mainPage = new ImportPlatformsPage(this.architecture, this.pageName, this.title, this.description, this.importManager);
		addPage(this.mainPage);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public boolean performFinish() {
		// Save dialog settings
		this.mainPage.saveWidgetValues();

		// Uninstall existing
		MicroEJArchitecture<?> arch = this.architecture;
		Collection<AbstractRecord> selectedPlatforms = this.mainPage.getCheckedPlatforms();
		Collection<AbstractRecord> confirmedJavaPlatForms = (new UninstallPlatforms())
				.checkExistsAndUninstallPlatForms(getShell(), arch, selectedPlatforms);
		// A null result cancels the finish and keeps the wizard open. An empty collection means
		// nothing is left to import, so the wizard closes without running any operation.
		if (confirmedJavaPlatForms == null) {
			return false;
		}
		if (confirmedJavaPlatForms.size() == 0) {
			return true;
		}

		// Start importing Platforms
		ImportOperation importJavaPlatformsOperation = new ImportOperation(arch, this.mainPage.importHelper, confirmedJavaPlatForms);
		ImportJavaPlatformAndPluginsOperation op = new ImportJavaPlatformAndPluginsOperation(arch, confirmedJavaPlatForms, importJavaPlatformsOperation);
		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
		try {
			// The first argument forks the operation off the UI thread and the second makes it
			// cancelable. An interruption is only logged, and finish still returns true, so the
			// wizard closes.
			progressMonitorDialog.run(true, true, op);
		} catch (InterruptedException e) {
			Activator.log(e);
		} catch (InvocationTargetException e) {
			// An ImportException message is shown to the user as a warning. Any other
			// failure is logged and shown as an error, and finish still returns true.
			if (e.getTargetException() instanceof ImportException) {
				ImportException ee = (ImportException) e.getTargetException();
				String[] options = new String[] {IDialogConstants.OK_LABEL};
				MessageDialog dialog = new MessageDialog(getShell(), ImportMessages.Message_ImportErrorEndsWithErrors, null, ee.getMessage(),  MessageDialog.WARNING, options, 0);
				dialog.open();		
			} else {
				Activator.log(e);	
				MessageDialog.openError(getShell(), ImportMessages.Message_ImportErrorEndsWithErrors, String.valueOf(e.getTargetException()));
			}
		}
		
		// This is checked whatever the outcome of the run above, so a run that ended with an
		// exception still reaches the restart prompt when the flag is set.
		if (op.getImportedPluginsList()) {
			// plugins have been imported/refreshed, suggest the user to restart
			PluginsToolBox.askToRestart(getShell());
		}
		return true;
	}

}
