package com.fenreren.microej.workbench.std.export.launch;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that pairs the selected launch configuration file with a chosen output .properties
 * file. The constructor looks for a launch configuration whose file is the single selected IFile
 * and whose type is the MicroEJ launch type. createControl builds a text field and a browse
 * button, and every edit of the text calls changed. changed marks the page complete only when a
 * launcher was found and the text is not blank. getOutputFile adds a default extension and
 * resolves relative paths against the launcher's folder.
 */
public class ExportLauncherPage extends WizardPage implements IWizardPage {

	protected Text textOutputFile;

	private ILaunchConfiguration launchConfiguration;

	protected ExportLauncherPage(IStructuredSelection selection) {
		super("ExportLauncherPage", ExportMessages.Message_ExportLauncherTitle, null);
		// The page starts incomplete and is only re-evaluated on the first text change, so Finish
		// stays disabled until the user types or browses.
		setPageComplete(false);

		setDescription(ExportMessages.Message_ExportLauncherDescription);
		// A launcher is looked up only when exactly one element is selected and that element is an
		// IFile; otherwise launchConfiguration stays null.
		if (selection.size() == 1) {
			Object obj = selection.getFirstElement();
			if (obj != null && obj instanceof IFile) {
				try {
					ILaunchConfiguration[] launchConfigurations = DebugPlugin.getDefault().getLaunchManager()
							.getLaunchConfigurations();
					// Every configuration is checked, so if several match, the last one in the
					// manager's order wins.
					for (ILaunchConfiguration launchConfiguration : launchConfigurations) {
						if (obj.equals(launchConfiguration.getFile())) {
							if ("com.fenreren.microEJ.workbench.MicroEJLaunchConfigurationType".equals(launchConfiguration.getType().getIdentifier())) {
								this.launchConfiguration = launchConfiguration;
							}
						}
					}
				} catch (CoreException e) {
					// A failure to list configurations is rethrown unchecked, so the page is not
					// created.
					throw new RuntimeException(e);
				}
			}
		}
	}

	@Override
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Listener l = new Listener() {
			@Override
			public void handleEvent(Event event) {
				changed();
			}
		};

		// Create main composite
		Composite outWorkArea = new Composite(parent, SWT.NONE);
		// There are three columns: label, text field and browse button.
		GridLayout gridLayout = new GridLayout(3, false);
		outWorkArea.setLayout(gridLayout);
		outWorkArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new Label(outWorkArea, SWT.NONE).setText(ExportMessages.Message_ExportOutputLabel);
		textOutputFile = new Text(outWorkArea, SWT.BORDER | SWT.SINGLE);
		textOutputFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textOutputFile.setEditable(true);
		textOutputFile.addListener(SWT.Modify, l);

		Button buttonOutputDirectory = new Button(outWorkArea, SWT.PUSH);
		buttonOutputDirectory.setText(ExportMessages.Message_ExportOutputBrowseLabel);
		buttonOutputDirectory.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getContainer().getShell(), SWT.SAVE);
				dialog.setFilterExtensions(new String[] { "*.properties" });
				// The dialog first proposes the launcher's folder and its name with a .properties
				// extension; for example, app.launch becomes app.properties.
				if (launchConfiguration != null) {
					IPath location = launchConfiguration.getFile().getLocation();
					dialog.setFilterPath(location.toFile().getParentFile().getAbsolutePath());
					dialog.setFileName(location.removeFileExtension().lastSegment() + ".properties");
				}

				// Existing text overrides that proposal: for example, "/tmp/out.properties" gives
				// the folder "/tmp" and the name "out.properties". Text without File.separator
				// only sets the name.
				String currentSourceString = textOutputFile.getText().trim();
				if (currentSourceString.length() > 0) {
					int lastSeparatorIndex = currentSourceString.lastIndexOf(File.separator);
					if (lastSeparatorIndex != -1) {
						dialog.setFilterPath(currentSourceString.substring(0, lastSeparatorIndex));
						currentSourceString = currentSourceString.substring(lastSeparatorIndex + 1, currentSourceString.length());
					}
					dialog.setFileName(currentSourceString);
				}

				String selectedFileName = dialog.open();
				if (selectedFileName != null) {
					// The chosen path is written back as an absolute OS path, which fires the
					// modify listener and revalidates the page.
					textOutputFile.setText(Path.fromOSString(selectedFileName).makeAbsolute().toOSString());
				}
			}
		});

		Dialog.applyDialogFont(outWorkArea);
		setControl(outWorkArea);
	}

	public File getOutputFile() {
		String currentSourceString = textOutputFile.getText();
		// The extension is added only when the text has no dot anywhere: "out" becomes
		// "out.properties", but "my.dir/out" is left unchanged.
		if(currentSourceString.indexOf('.') < 0) {
			currentSourceString+=".properties";
		}
		File outputFile = new File(currentSourceString);
		// A relative name is resolved against the folder holding the launch configuration file;
		// for example, "out.properties" next to /ws/app.launch gives /ws/out.properties.
		if (!outputFile.isAbsolute()) {
			outputFile = new File(launchConfiguration.getFile().getLocation().toFile().getParentFile(), currentSourceString);
		}
		return outputFile;
	}
	
	public ILaunchConfiguration getLauncherConfiguration() {
		return launchConfiguration;
	}

	protected void changed() {
		ILaunchConfiguration launcher = getLauncherConfiguration();
		if (launcher == null) {
			// The missing-launcher check comes first, so this message wins even when the output
			// field is also empty.
			updateStatus(ExportMessages.Message_ExportErrorWrongLauncher);
			return;
		}
		if (textOutputFile.getText().trim().length() == 0) {
			updateStatus(ExportMessages.Message_ExportErrorMissingOutput);
			return;
		}
		updateStatus(null);
	}

	protected void updateStatus(String message) {
		setErrorMessage(message);
		// A null message clears the error and completes the page; any text shows that error and
		// blocks completion.
		setPageComplete(message == null);
	}

}
