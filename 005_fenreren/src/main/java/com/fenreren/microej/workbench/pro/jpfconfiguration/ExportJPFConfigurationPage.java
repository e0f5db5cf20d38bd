/*
 * Wizard page that lets the user pick a workspace file with the .platform extension and an
 * existing output directory, and checks both as they are edited. Typing in either field, or
 * choosing through a browse dialog that sets the field text, ends in changed(). changed() reads
 * the chosen file, loads it into a Model, and stores the resulting platform information and XPF in
 * fields that the wizard reads through the getters. The page is complete only when changed()
 * reaches updateStatus(null); each failing check shows an error message and leaves the page
 * incomplete. A selection given to the constructor preselects the file, and createControl copies
 * it into the text field.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.export.ExportMessagesPro;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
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
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * This class represents a page in the platform configuration export wizard to get the platform configuration and output information.
 */
public class ExportJPFConfigurationPage extends WizardPage implements IWizardPage {
	
	protected MicroEJProArchitecture architecture;
	
	protected Text textJPFConfiguration;
	protected Text textOutputDirectory;

	/**
	 * The platform configuration selected for export
	 */
	protected IFile jpfConfiguration;

	/**
	 * Set by changed() after a successful load; a later failed load leaves the previous value in
	 * place.
	 */
	private PlatformInfos jpfInfos;

	private XPF xpf;

	/**
	 * Create the first page of the wizard (used with no selection)
	 */
	protected ExportJPFConfigurationPage(MicroEJProArchitecture architecture) {

		super("ExportJavaPlatformConfigurationPage", ExportMessagesPro.Message_ExportJavaPlatformConfigurationTitle, null);

		this.architecture = architecture;
		// Starts incomplete so that Finish stays disabled until changed() accepts both fields.
		setPageComplete(false);
		setDescription(ExportMessagesPro.Message_ExportJavaPlatformConfigurationDescription);
	}

	/**
	 * Create the first page of the wizard (used with selection).
	 */
	protected ExportJPFConfigurationPage(MicroEJProArchitecture architecture, IStructuredSelection selection) {
		this(architecture);

		// Only a single selected .platform file is taken; larger selections or other kinds of
		// element leave the field empty.
		if (selection.size() == 1) {
			Object obj = selection.getFirstElement();
			if (isConfiguration(obj)) {
				this.jpfConfiguration = (IFile) obj;
			}
		}
	}

	private boolean isConfiguration(Object element) {
		if (element instanceof IFile) {
			IFile file = ((IFile)element);
			// Matches on the extension alone and is case-sensitive; a file with no extension gives
			// null from getFileExtension and is rejected.
			return "platform".equals(file.getFileExtension());
		} else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		// Make a composite.
		Composite workArea = new Composite(parent, SWT.NONE);
		workArea.setLayout(new GridLayout());
		workArea.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Widgets for the platform configuration selection
		Composite jpfWorkArea = new Composite(workArea, SWT.NONE);
		jpfWorkArea.setLayout(new GridLayout(3, false));
		jpfWorkArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label jpfLabel = new Label(jpfWorkArea, SWT.NONE);
		jpfLabel.setText(ExportMessagesPro.Message_ExportJPFLabel);

		this.textJPFConfiguration = new Text(jpfWorkArea, SWT.SINGLE | SWT.BORDER);
		this.textJPFConfiguration.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.textJPFConfiguration.setEditable(true);

		// Field edits, whether typed or set by the browse dialog, go through
		// jpfConfigurationChanged, which resolves the text to a workspace file before the page is
		// checked.
		textJPFConfiguration.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				jpfConfigurationChanged();
			}
		});

		Button buttonJPFProject = new Button(jpfWorkArea, SWT.PUSH);
		buttonJPFProject.setText(ExportMessagesPro.Message_ExportJPFBrowseLabel);
		buttonJPFProject.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(), new WorkbenchLabelProvider(), new WorkbenchContentProvider());

				dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
				dialog.addFilter(new ViewerFilter() {
					@Override
					public boolean select(Viewer viewer, Object parentElement, Object element) {

						// Containers are always shown so the tree can be expanded down to
						// configuration files; among other resources only .platform files appear.
						if (element instanceof IContainer) {
							return true;
						} else {
							return isConfiguration(element);
						}
					}
				});
				dialog.setValidator(new ISelectionStatusValidator() {

					@Override
					public IStatus validate(Object[] selection) {
						// Only the first selected element is checked, and the dialog accepts the
						// selection only when that element is a configuration file.
						if (selection.length > 0 && isConfiguration(selection[0])) {
							return new Status(Status.OK, "com.fenreren.microej.workbench.pro", "");
						} else {
							return PluginToolBox.status("com.fenreren.microej.workbench.pro", ExportMessagesPro.Message_ExportErrorMissingJPFConfiguration, false);
						}
					}
				});

				// Show selection by default
				dialog.setInitialSelection(jpfConfiguration);

				if (dialog.open() == Dialog.OK) {
					// The workspace-relative full path is written, matching how
					// jpfConfigurationChanged resolves the text against the workspace root;
					// setText fires the Modify listener, so the page is checked again.
					textJPFConfiguration.setText(((IFile) dialog.getResult()[0]).getFullPath().toString());
				}
			}
		});

		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				changed();
			}
		};

		// Widgets for the output directory
		Composite outWorkArea = new Composite(workArea, SWT.NONE);
		outWorkArea.setLayout(new GridLayout(3, false));
		outWorkArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label outputLabel = new Label(outWorkArea, SWT.NONE);
		outputLabel.setText(ExportMessagesPro.Message_ExportOutputLabel);

		this.textOutputDirectory = new Text(outWorkArea, SWT.SINGLE | SWT.BORDER);
		this.textOutputDirectory.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.textOutputDirectory.setEditable(true);

		// The output field skips file resolution and rechecks the whole page directly.
		textOutputDirectory.addListener(SWT.Modify, listener);

		Button buttonOutputDirectory = new Button(outWorkArea, SWT.PUSH);
		buttonOutputDirectory.setText(ExportMessagesPro.Message_ExportOutputBrowseLabel);
		buttonOutputDirectory.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {

				// The typed path is expanded through VariablesSubstitution and passed to
				// FileToolBox.getClosestFile; when that yields null, no filter path is set and the
				// dialog opens at its own default.
				File parent = FileToolBox.getClosestFile(VariablesSubstitution.portableFileToFullPath(textOutputDirectory.getText()));
				DirectoryDialog dialog = new DirectoryDialog(ExportJPFConfigurationPage.this.getShell());
				dialog.setText(ExportMessagesPro.Message_ExportOutputBrowseTitle);

				if (parent != null) {
					dialog.setFilterPath(parent.getAbsolutePath());
				}
				String selected = dialog.open();
				// A cancelled dialog returns null and leaves the field unchanged.
				if (selected != null) {
					textOutputDirectory.setText(selected);
				}
			}
		});

		// This runs after both fields exist because the Modify event calls changed(), which also
		// reads textOutputDirectory.
		if (jpfConfiguration != null) {
			this.textJPFConfiguration.setText(jpfConfiguration.getFullPath().toString());
		}

		Dialog.applyDialogFont(workArea);

		setControl(workArea);
	}

	public IFile getJPFConfiguration() {
		return jpfConfiguration;
	}
	
	public PlatformInfos getJPFInfos() {
		return this.jpfInfos;
	}

	public XPF getXPF() {
		return this.xpf;
	}

	/**
	 * @return the output directory, or null if it does not denote an existing directory
	 */
	public File getOutputDirectory() {
		// The raw text is used without variable substitution. An empty field gives a File that
		// does not exist, so null is returned.
		String outputDirectoryPath = textOutputDirectory.getText();
		File outputDirectory = new File(outputDirectoryPath);
		if (outputDirectory.exists() && outputDirectory.isDirectory()) {
			// OK
		} else {
			outputDirectory = null;
		}
		return outputDirectory;
	}
	
	/**
	 * Invoked when the contents of the platform configuration field changes.
	 */
	protected void jpfConfigurationChanged() {
		String filePath = textJPFConfiguration.getText();

		// Check if filePath is valid to detect user input errors.
		if (Path.ROOT.isValidPath(filePath) == false) {
			setJPFConfiguration(null);
		} else {
			try {
				IWorkspaceRoot workspace = Activator.getWorkspaceRoot();
				// getFile resolves the text relative to the workspace root without requiring the
				// file to exist; changed() checks existence. Any exception from the lookup is
				// handled like an invalid path.
				IFile file = workspace.getFile(new Path(filePath));
				setJPFConfiguration(file);
			} catch (Exception exc) {
				setJPFConfiguration(null);
			}
		}
	}

	private void setJPFConfiguration(IFile jpfConfiguration) {
		this.jpfConfiguration = jpfConfiguration;
		
		changed();
	}

	protected void changed() {
		IFile jpfConfiguration = getJPFConfiguration();
		// Checks run in order and stop at the first failure: the file exists, the file loads, then
		// the output directory exists. A configuration error is therefore shown before an output
		// error.
		if (jpfConfiguration != null && jpfConfiguration.exists()) {
			// OK
		} else {
			updateStatus(ExportMessagesPro.Message_ExportErrorMissingJPFConfiguration);
			return;
		}

		Model model = new Model();
		FileReader reader = null;
		try {
			// getLocation gives the file system location and is null when that location cannot be
			// determined; the NullPointerException that follows is reported as a configuration
			// error by the catch below.
			reader = new FileReader(jpfConfiguration.getLocation().toFile());
			model.load(reader);
			this.jpfInfos = model.getJPFInfos(this.architecture);
			this.xpf = model.getXPF(this.architecture);
		} catch (NullPointerException npe) {
			updateStatus(ExportMessagesPro.Message_ExportErrorInJPFConfiguration);
			return;
		} catch (InvalidVersionException ive) {
			updateStatus(ExportMessagesPro.Message_ExportErrorInJPFConfiguration);
			return;
		} catch (FileNotFoundException fnfe) {
			updateStatus(ExportMessagesPro.Message_ExportErrorMissingJPFConfiguration);
			return;
		} finally {
			// The reader is closed on every path, including the early returns in the catch blocks;
			// a failure to close is ignored.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	
		// Checked last, so even a correct configuration leaves the page incomplete until an
		// existing directory is typed or chosen.
		File outputDirectory = getOutputDirectory();
		if (outputDirectory == null) {
			updateStatus(ExportMessagesPro.Message_ExportErrorMissingOutput);
			return;
		}
		
		updateStatus(null);
	}

	/**
	 * Update the status.
	 * 
	 * @param error
	 *            the message to display, or null if there is no error
	 */
	protected void updateStatus(String error) {
		// A null message clears the error line and marks the page complete; any other message
		// marks it incomplete.
		setErrorMessage(error);
		setPageComplete(error == null);
	}
}
