/*
 * Single-page Eclipse new-project wizard that creates a JPF project. addPages builds the
 * NewJPFPage. performFinish saves the page's platform selection, gathers the project handle,
 * optional location, XPF and platform infos into a NewJPFOperation, and runs it in a cancellable
 * progress dialog on a separate thread. Field and interruption errors are logged and keep the
 * wizard open. An OperationException raised by the operation is shown as a warning, and the wizard
 * still closes.
 */
package com.fenreren.microej.workbench.pro.new_;

import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.microejtools.NewJPF;
import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewJPFWizard extends Wizard implements INewWizard {
	private NewJPFPage mainPage;
	private MicroEJProArchitecture architecture;

	/**
	 * Instantiates a new JPF creation wizard.
	 */
	public NewJPFWizard() {
		// Uses the current architecture, which must be a MicroEJProArchitecture or the cast throws
		// ClassCastException.
		this((MicroEJProArchitecture)MicroEJArchitecture.getArchitecture());
	}

	/**
	 * Instantiates a new JPF creation wizard.
	 *
	 * @param architecture
	 *            the architecture
	 */
	public NewJPFWizard(MicroEJProArchitecture architecture) {
		this.architecture = architecture;

		// for page dialog
		setWindowTitle(NewMessagesPro.Message_NewJavaPlatformTitle);

		// for wizard dialog
		setDefaultPageImageDescriptor(ImagesConstants.getImageDescriptor("jpfWizard.png")); //$NON-NLS-1$
	}

	@Override
	public void addPages() {
		super.addPages();
		// 1 page
		mainPage = new NewJPFPage(architecture);
		addPage(mainPage);
	}

	@Override
	public boolean performFinish() {
		try {
			// launch
			// save wizard fields for the operation
			NewJPF newJPF = new NewJPF();
			// Runs before the fields are read, so the selection is saved even if collecting the
			// infos below throws.
			mainPage.finish();
			// Passes null as the location when the page's default-location option is selected.
			NewJPFOperation operation = new NewJPFOperation(architecture,
															newJPF, 
															mainPage.getProjectHandle(), 
															mainPage.useDefaults() ? null : mainPage.getLocationURI(), 
															mainPage.getXPF(), 
															mainPage.getPlatformInfos());
			
			// create progression dialog with cancel enabled
			final ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
			
			// run the operation
			progressMonitorDialog.run(true, true, operation);
		} catch (NumberFormatException e) {
			Activator.log(e);
			return false;
		} catch (InvalidVersionException e) {
			Activator.log(e);
			return false;
		} catch (IllegalArgumentException e) {
			Activator.log(e);
			return false;
		} catch (InterruptedException e) {
			Activator.log(e);
			return false;
		} catch (InvocationTargetException e) {
			// Failures of the operation itself end with a warning and return true, closing the
			// wizard; any other wrapped exception is logged and returns false.
			if (e.getTargetException() instanceof OperationException) {
				OperationException ee = (OperationException)e.getTargetException();
				String[] options = new String[] { IDialogConstants.OK_LABEL };

				MessageDialog dialog = new MessageDialog(getShell(), NewMessagesPro.Message_NewErrorEndsWithErrors, null, ee.getMessage(),
						MessageDialog.WARNING, options, 0);
				dialog.open();
				return true;
			} else {
				Activator.log(e);
				return false;
			}
		}
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
}
