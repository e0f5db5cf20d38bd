/*
 * A wizard page where the user names a JPF project, picks which of its platform records to export,
 * and picks an output directory. The constructor may preselect a project from the workbench
 * selection. `createControl` builds the widgets and wires every edit to validation. Editing the
 * JPF field goes through `jpfChanged` and `setProject`, which replace the shared `jpfProject`
 * field and the platform viewer's content before revalidating. Checkbox and output-directory edits
 * call `changed` directly, which sets the error message and page completion through
 * `updateStatus`. `getExportContext` and `getOutputDirectory` read the widgets, so they work only
 * after `createControl` has run.
 */
package com.fenreren.microej.workbench.pro.export;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;
import com.fenreren.microej.workbench.pro.records.WipJPFRecord;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.IPlatformCheckStateChangedListener;
import com.fenreren.microej.workbench.std.records.PlatformsViewer;
import com.fenreren.microej.workbench.std.support.BuildLabelToolBox;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;

import java.io.File;
import java.util.Collection;
import java.util.Hashtable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * JPF Export "Export Java Platform" (page).
 */
public class ExportJPFPage extends WizardPage implements IWizardPage {

	/**
	 * The {@link MicroEJProArchitecture}
	 */
	protected MicroEJProArchitecture architecture;

	/**
	 * Text rendering the current JPF project
	 */
	protected Text textJPFProject;

	/**
	 * The platforms viewer.
	 */
	protected PlatformsViewer platformsViewer;
	
	/**
	 * Text rendering the output directory
	 */
	protected Text textOutputDirectory;
	
	/**
	 * The JPF project 
	 */
	protected JPFProject jpfProject;

	
	/**
	 * Constructor.
	 */
	protected ExportJPFPage(MicroEJProArchitecture arch, IStructuredSelection selection) {
		super("ExportJavaPlatformPage", ExportMessagesPro.Message_ExportJavaPlatformTitle, null); //$NON-NLS-1$
		this.architecture = arch;
		// The page starts incomplete; only `updateStatus(null)`, reached from `changed`, can mark
		// it complete.
		setPageComplete(false);	
		setDescription(ExportMessagesPro.Message_ExportJavaPlatformDescription);

		// Only a selection of exactly one element can preselect a project; any other selection
		// leaves `jpfProject` null, which `changed` later reports as a missing JPF.
		if (selection.size() == 1) {
			Object obj = selection.getFirstElement();
			if (obj != null) {
				IProject proj = null;
				// Elements that are not `IResource` instances are ignored, and so is a project
				// without the JPF nature.
				if (obj instanceof IResource) {
					IResource res = (IResource) obj;
					proj = res.getProject();
					try {
						// The nature check can throw `CoreException`; it is swallowed and the page
						// simply opens with no preselected project.
						if (proj.hasNature("com.fenreren.microej.pro.workbench.jpfNature")) { //$NON-NLS-1$
							this.jpfProject = JPFProjectsManager.getJpfProjectsManager().getJPFProject(proj);
						}						
					}
					catch (CoreException e) {
						// no JPF project preselected
					}

				}
			}
		}
	}

	/**
	 * {@link WizardPage}
	 */
	@Override
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		// area
		Composite wksp = new Composite(parent, SWT.NONE);
		wksp.setLayout(new GridLayout());
		wksp.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));

		// JPF
		Composite jpfWksp = new Composite(wksp, SWT.NONE);
		// Three columns: the label, the editable project name, and the browse button.
		jpfWksp.setLayout(new GridLayout(3, false));
		jpfWksp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label label = new Label(jpfWksp, SWT.NONE);
		label.setText(ExportMessagesPro.Message_ExportJPFLabel);
		this.textJPFProject = new Text(jpfWksp, SWT.SINGLE | SWT.BORDER);
		this.textJPFProject.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.textJPFProject.setEditable(true);
		// Each change to the name re-resolves the project, so typing a name by hand works the same
		// as choosing one from the dialog.
		this.textJPFProject.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				jpfChanged();
			}
		});		

		Button button = new Button(jpfWksp, SWT.PUSH);
		button.setText(ExportMessagesPro.Message_ExportJPFBrowseLabel);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// select a JPF project
				ILabelProvider labelProvider = new LabelProvider();
				ElementListSelectionDialog listDialog = new ElementListSelectionDialog(getShell(), labelProvider);
				listDialog.setTitle(ExportMessagesPro.Message_ExportJPFBrowseTitle);
				listDialog.setMessage(ExportMessagesPro.Message_ExportJPFBrowseMessage);
				// The dialog lists JPF project names only. The chosen name is written into the
				// text field, and that field's Modify listener updates `jpfProject`, not this
				// handler.
				listDialog.setElements(JPFProject.getJPFProjectNames());
				JPFProject selectedProject = jpfProject;
				if (selectedProject != null) {
					listDialog.setInitialSelections(new Object[] { selectedProject.getProject().getName() });
				}
				// `open()` returns 0 when the user confirms; on cancel the field keeps its text.
				if (listDialog.open() == 0) {
					textJPFProject.setText((String) listDialog.getFirstResult());
				}
			}
		});

        // platforms viewer
        platformsViewer = new PlatformsViewer(wksp, 6, new IPlatformCheckStateChangedListener() {
			@Override
            public void checkStateChanged() {
            	// Checking or unchecking a platform revalidates the page, because at least one
            	// checked record is needed to finish.
            	changed();
            }}, new ButtonCreationInfo[0]);

        // input listener
		Listener modifyListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Shared by the output field so each keystroke revalidates the directory.
				changed();
			}
		};

		// output
		Composite outputWksp = new Composite(wksp, SWT.NONE);
		outputWksp.setLayout(new GridLayout(3, false));
		outputWksp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		label = new Label(outputWksp, SWT.NONE);
		label.setText(ExportMessagesPro.Message_ExportOutputLabel);
		this.textOutputDirectory = new Text(outputWksp, SWT.SINGLE | SWT.BORDER);
		this.textOutputDirectory.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.textOutputDirectory.setEditable(true);
		this.textOutputDirectory.addListener(SWT.Modify, modifyListener);		
		button = new Button(outputWksp, SWT.PUSH);
		button.setText(ExportMessagesPro.Message_ExportOutputBrowseLabel);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// select a directory
				File file = FileToolBox.getClosestFile(VariablesSubstitution.portableFileToFullPath(textOutputDirectory.getText()));
				DirectoryDialog dd = new DirectoryDialog(getShell());
				dd.setText(ExportMessagesPro.Message_ExportOutputBrowseTitle);				
				if (file != null) {
					dd.setFilterPath(file.getAbsolutePath());
				}
				String path = dd.open();
				// A null path means the dialog was cancelled, so the field is left unchanged.
				if (path != null) {
					textOutputDirectory.setText(path);
				}
			}
		});
		
		// initialize
		if (jpfProject != null) {
			// Setting the text fires the Modify listener, which runs `jpfChanged` and fills the
			// viewer with the preselected project's record. This must come after `platformsViewer`
			// is created, because `setProject` uses it.
			this.textJPFProject.setText(jpfProject.getProject().getName());
		}

		// done
		Dialog.applyDialogFont(wksp);
		setControl(wksp);
	}
	
	/**
	 * Getter for JPF Project.
	 */
	public JPFProject getProject() {
		return this.jpfProject;
	}

	/**
	 * Getter for Export context.
	 */
	public Hashtable<Infos, File> getExportContext() {
		// A new build label is generated on every call, before the context is assembled.
		BuildLabelToolBox.generateBuildLabel();
		Hashtable<Infos, File> exportContext = new Hashtable<Infos, File>();
		Collection<AbstractRecord> enableCheckedElements = this.platformsViewer.getEnableCheckedElements();
		// Each enabled, checked record maps its infos to its source path, and a later record with
		// equal infos replaces an earlier one. `Hashtable` throws `NullPointerException` on a null
		// key or value.
		for (AbstractRecord record : enableCheckedElements) {
			exportContext.put(record.getInfos(), record.getSourcePath());
		}
		return exportContext;
	}

	/**
	 * Getter for output directory.
	 * @return the output directory or <code>null</code> if the content is not valid (not null and should exist)
	 */
	public File getOutputDirectory() {
		// The raw field text is used as a path. Only an existing directory is accepted; a missing
		// path or a regular file gives null, which `changed` reports as a missing output.
		String path = this.textOutputDirectory.getText();				
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			return file;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Callback on JPF text update
	 */
	protected void jpfChanged() {
		String jpfName = textJPFProject.getText();
		// The name must be a valid single path segment before it is given to the workspace root;
		// otherwise the current project is cleared.
		if (new Path("").isValidSegment(jpfName)) { //$NON-NLS-1$
			IProject jpfProjectCandidate = Activator.getWorkspaceRoot().getProject(jpfName);
			try {
				// If the manager throws `CoreException` for the named project, the selection is
				// cleared instead of kept.
				JPFProject candidate = JPFProjectsManager.getJpfProjectsManager().getJPFProject(jpfProjectCandidate);
				setProject(candidate);
			} catch (CoreException e) {
				setProject(null);
			}
		} else {
			setProject(null);
		}		
	}	

	/**
	 * Sets the new candidate JPF project.
	 * @param jpfProject the JPF project (possibly <code>null</code>)
	 */
	private void setProject(JPFProject jpfProject) {
		this.jpfProject = jpfProject;
		// Empty by default, so an unresolved or incomplete project leaves the viewer with nothing
		// to check.
		AbstractRecord[] newContent = new AbstractRecord[0];
		if (jpfProject != null && jpfProject.isComplete()) {
			WipJPF jpf = jpfProject.jpf; 
			// A complete project adds exactly one record, built from its JPF file and release
			// infos.
			WipJPFRecord record = new WipJPFRecord(architecture, jpf.getReleaseInfos(), null, jpf.file);
			record.setImmortal(false);
			newContent = new AbstractRecord[] {record};
		}
		// The viewer content is replaced before `changed()` so validation reads the new checked
		// elements.
		this.platformsViewer.resetContent(newContent);
		changed();
	}

	/**
	 * Validates the page whenever an information has been updated in order to
	 * decide whether the wizard can be completed or not.
	 */
	protected void changed() {

		// check project
		JPFProject currentProject = getProject();
		// Checks run in a fixed order (project, completeness, checked platforms, output
		// directory), and the first failure decides the status. For example, with no platforms
		// checked and no output directory, no error is shown and the page stays incomplete.
		if (currentProject == null) {
			updateStatus(ExportMessagesPro.Message_ExportErrorMissingJPF);
			return;
		}
		if (!currentProject.isComplete()) {
			updateStatus(ExportMessagesPro.Message_ExportErrorJPFNotComplete);
			return;
		}

		// verify platforms
		Collection<AbstractRecord> enableCheckedElements = platformsViewer.getEnableCheckedElements();
		if (enableCheckedElements.isEmpty()) {
			updateStatus(null);
			// This overrides the completion that `updateStatus(null)` just set, so the page waits
			// silently for a selection and shows no error.
			setPageComplete(false);
			// wait for at least one selection
			return;
		}

		// verify output
		File outputDirectory = getOutputDirectory();
		if (outputDirectory == null) {
			updateStatus(ExportMessagesPro.Message_ExportErrorMissingOutput);
			return;
		}		
		updateStatus(null);
	}
	
	/**
	 * Updates the current status.
	 * @param errorMessage the new message (may be <code>null</code>).
	 */
	protected void updateStatus(String errorMessage) {
		setErrorMessage(errorMessage);
		// A null message clears the error and completes the page; any non-null message marks it
		// incomplete.
		setPageComplete(errorMessage == null);
	}
	
}
