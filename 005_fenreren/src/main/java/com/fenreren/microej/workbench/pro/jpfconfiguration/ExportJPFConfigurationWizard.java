/*
 * Export wizard that hosts an ExportJPFConfigurationPage and runs the platform build for the
 * chosen configuration on Finish. init stores the workbench selection and addPages hands it to the
 * page for preselection, so init must run before addPages. performFinish reads the configuration,
 * output directory, platform information and XPF from the page. It asks before overwriting an
 * existing archive, then runs ExportJPFConfiguration in a cancelable progress dialog, showing and
 * logging any returned status.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.export.ExportMessagesPro;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionToolBox;
import com.fenreren.microej.workbench.std.support.RunnableOperation;
import com.fenreren.microej.workbench.std.tools.DialogToolBox;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class ExportJPFConfigurationWizard extends Wizard implements IExportWizard {

	private ExportJPFConfigurationPage mainPage;

	private final MicroEJProArchitecture architecture;
	
	private IStructuredSelection selection;

	/**
	 * Constructor for ExportJPFConfigurationWizard.
	 */
	public ExportJPFConfigurationWizard() {
		// The cast requires the current architecture to be a MicroEJProArchitecture; any other
		// kind throws ClassCastException.
		this((MicroEJProArchitecture) MicroEJArchitecture.getArchitecture());
	}

	public ExportJPFConfigurationWizard(MicroEJProArchitecture architecture) {
		this.architecture = architecture;
		setWindowTitle(ExportMessagesPro.Message_ExportJavaPlatformTitle);
		setDefaultPageImageDescriptor(ImagesConstants.getImageDescriptor("jpfWizard.png"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	@Override
	public void addPages() {

		super.addPages();

		// The page constructor calls selection.size(), so selection must already have been set by
		// init.
		mainPage = new ExportJPFConfigurationPage(this.architecture, this.selection);
		addPage(mainPage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		// These values come from the page's last successful check in changed().
		final IFile jpfConfiguration = mainPage.getJPFConfiguration();
		final File outputDirectory = mainPage.getOutputDirectory();
		final PlatformInfos jpfInfos = mainPage.getJPFInfos();
		final XPF xpf = mainPage.getXPF();
		
		// The overwrite check looks inside the output directory for the archive named by the
		// naming convention.
		String archiveName = NamingConventionToolBox.getArchiveName(jpfInfos);
		final File outputFile = new File(outputDirectory, archiveName);
		if (outputFile.exists()) {
			
			RunnableOperation<String, Void, Exception> openDialog = new RunnableOperation<String, Void, Exception>() {
				@Override
				public String call() throws Exception {
					return DialogToolBox.openYesNoCancelDialog(
							getShell(), 
							ExportMessagesPro.Message_ExportQuestionOverwriteTitle, 
							null, 
							NLS.bind(ExportMessagesPro.Message_ExportQuestionOverwrite, outputFile.getName())
							);
				}
			};
			// syncExec runs the dialog on the UI thread and blocks until it closes, so getResult
			// holds the answer afterwards.
			Display.getDefault().syncExec(openDialog);
			String confirm = openDialog.getResult();
			// Answers are compared by identity with the dialog label constants. No and Cancel both
			// finish the wizard as successful without exporting, and any other result throws.
			if (confirm == IDialogConstants.YES_LABEL) {
				// OK overwrite
			} else if (confirm == IDialogConstants.NO_LABEL || confirm == IDialogConstants.CANCEL_LABEL) {
				// Finish the wizard without re-exporting
				return true; 
			} else {
				// The dialog has returned an unexpected value
				throw new RuntimeException();
			}
		}

		IRunnableWithProgress operation = new IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// The operation runs in a forked thread, so the returned status is shown through
				// asyncExec on the UI thread and logged from here.
				final IStatus error = new ExportJPFConfiguration().execute(jpfConfiguration.getLocation().toFile(), outputDirectory, jpfInfos, xpf, monitor);
				if (error != null) {
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							ErrorDialog.openError(getShell(), "Error", error.getMessage(), error);
						}
					});
					PluginToolBox.log(Activator.getDefault(), error);
				}
			}
		};

		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());

		try {
			// fork and cancelable are both true. The method returns true once the operation ends,
			// even when the build returned an error status, because that status is reported rather
			// than thrown. An interruption or a thrown exception is logged and returns false,
			// which keeps the wizard open.
			progressMonitorDialog.run(true, true, operation);
			return true;
		} catch (InterruptedException e) {
			Activator.log(e);
			return false;
		} catch (InvocationTargetException e) {
			Activator.log(e);
			return false;
		}
	}

	/**
	 * We will accept the selection in the workbench to see if we can initialize from it.
	 * 
	 * @see org.eclipse.ui.IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Stored for addPages, which passes it to the page.
		this.selection = selection;
	}

}
