/*
 * Eclipse export wizard with a single page. On finish, it reads the JPF project, export context
 * and output directory from that page and runs an ExportJPFOperation in a forked, cancelable
 * progress dialog. An overwrite callback asks the user about each existing file and remembers
 * "all" answers for the rest of that export. An ExportException whose kind is not 5 is shown as a
 * warning and the wizard still finishes. Other failures are logged and keep the wizard open.
 */
package com.fenreren.microej.workbench.pro.export;

import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.microejtools.ExportJPF;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.support.BuildLabelToolBox;
import com.fenreren.microej.workbench.std.support.IOverwriteFileAction;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.support.RunnableOperation;
import com.fenreren.microej.workbench.std.tools.DialogToolBox;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class ExportJPFWizard extends Wizard implements IExportWizard {
	private ExportJPFPage mainPage;
	private MicroEJProArchitecture architecture;
	private IStructuredSelection selection;

	/**
	 * The no-argument constructor casts the global architecture to the pro type.
	 */
	public ExportJPFWizard() {
		this((MicroEJProArchitecture) MicroEJArchitecture.getArchitecture());
	}

	public ExportJPFWizard(MicroEJProArchitecture architecture) {
		this.architecture = architecture;
		this.setWindowTitle(ExportMessagesPro.Message_ExportJavaPlatformTitle);

		ImageDescriptor imageDescriptor = ImagesConstants.getImageDescriptor("jpfWizard.png");
		this.setDefaultPageImageDescriptor(imageDescriptor);
	}

	@Override
	public void addPages() {
		super.addPages();
		// The page receives whatever selection init stored; if init was not called, it receives
		// null.
		mainPage = new ExportJPFPage(architecture, selection);
		this.addPage(mainPage);
	}

	@Override
	public boolean performFinish() {
		JPFProject jpfProject = mainPage.getProject();
		Hashtable<Infos, File> exportContext = mainPage.getExportContext();
		File outputDirectory = mainPage.getOutputDirectory();

		ExportJPF exportJPF = new ExportJPF();

		IOverwriteFileAction action = new IOverwriteFileAction() {
			// These flags live in this callback instance, so a "to all" answer lasts only for this
			// one finish.
			boolean yesToAll, noToAll;

			@Override
			public boolean overwrite(final File file, List<File> inputFiles) throws OperationException, CancellationException {
				if (yesToAll) {
					return true;
				}
				if (noToAll) {
					return false;
				}

				// The operation runs forked, so overwrite can be called off the UI thread.
				// syncExec runs the dialog on the display thread and blocks until the user
				// answers.
				RunnableOperation<String, Void, Exception> openDialog = new RunnableOperation<String, Void, Exception>() {

					@Override
					public String call() throws Exception {
						return DialogToolBox.openYesYesAllNoNoAllCancelDialog(
								ExportJPFWizard.this.getShell(),
								ExportMessagesPro.Message_ExportQuestionOverwriteTitle,
								null,
								NLS.bind(ExportMessagesPro.Message_ExportQuestionOverwrite, file.getName()));
					}
				};

				Display.getDefault().syncExec(openDialog);

				String result = openDialog.getResult();

				// The answer is matched by reference against the IDialogConstants label strings.
				if (result == IDialogConstants.YES_LABEL) {
					return true;
				} else if (result == IDialogConstants.YES_TO_ALL_LABEL) {
					yesToAll = true;
					return true;
				} else if (result == IDialogConstants.NO_LABEL) {
					return false;
				} else if (result == IDialogConstants.NO_TO_ALL_LABEL) {
					noToAll = true;
					return false;
				} else if (result == IDialogConstants.CANCEL_LABEL) {
					// Cancel aborts the whole export with CancellationException instead of
					// skipping the file.
					throw new CancellationException();
				}

				// Any answer other than the five labels ends the export with an unchecked
				// exception.
				throw new RuntimeException();
			}
		};
		ExportJPFOperation operation = new ExportJPFOperation(
				architecture,
				exportJPF,
				jpfProject,
				exportContext,
				BuildLabelToolBox.generateBuildLabel(), // always regenerate a build label
				outputDirectory,
				action);

		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
		try {
			// The first argument forks the operation off the UI thread, and the second makes it
			// cancelable.
			progressMonitorDialog.run(true, true, operation);
			return true;
		} catch (InterruptedException e) {
			Activator.log(e);
			return false;
		} catch (InvocationTargetException e) {
			// show the export error unless the export was canceled
			if (e.getTargetException() instanceof ExportException) {
				ExportException ee = (ExportException) e.getTargetException();
				// An ExportException of kind 5 shows no dialog and falls through to return false.
				// Any other kind shows a warning with its message and returns true so the wizard
				// closes.
				if (ee.kind != 5) {
					String[] options = new String[] { IDialogConstants.OK_LABEL };
					MessageDialog dialog = new MessageDialog(
							getShell(),
							ExportMessagesPro.Message_ExportErrorEndsWithErrors,
							null,
							ee.getMessage(),
							MessageDialog.WARNING,
							options,
							0);
					dialog.open();
					return true;
				}
			} else {
				Activator.log(e);
			}
			return false;
		}
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// This only stores the selection for addPages and ignores the workbench.
		this.selection = selection;
	}
}
