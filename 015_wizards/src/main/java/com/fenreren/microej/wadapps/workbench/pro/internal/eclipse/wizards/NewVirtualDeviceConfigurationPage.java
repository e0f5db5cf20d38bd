package com.fenreren.microej.wadapps.workbench.pro.internal.eclipse.wizards;

import com.fenreren.microej.workbench.pro.records.JPFFilter;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.records.IPlatformSelectorListener;
import com.fenreren.microej.workbench.std.records.PlatformSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Single wizard page. Every edit of a text field and every platform change reruns checkPage, and
 * the page is complete only while no error status is recorded.
 */
public class NewVirtualDeviceConfigurationPage extends WizardPage implements ISelectionChangedListener, Listener {
	private static final String PAGE_NAME = "Create a Virtual Device Project";
	private static final String PAGE_DESCRIPTION = "Enter a project name, choose a reference platform and configure your Virtual Device.";

	// UIElements
	private Composite container;
	private Composite gridContent;
	private PlatformSelector platformSelector;

	private Text txtProjectName;
	
	private Text txtOrganizationName;
	private Text txtModuleName;
	private boolean txtModuleNameEdited;
	private Text txtRevisionName;
	
	private Text txtVirtualDeviceNickName;
	private boolean txtVirtualDeviceNickNameEdited;
	
	/**
	 * Virtual Device runtime version
	 */
	private Text txtVirtualDeviceRuntimeVersion;
	
	// Statuses
	List<IStatus> pageStatuses;
	private final Map<Text, String> textMapping;

	/**
	 * Create the wizard page.
	 */
	public NewVirtualDeviceConfigurationPage() {
		super(PAGE_NAME);
		setTitle(PAGE_NAME);
		setDescription(PAGE_DESCRIPTION);
		
		this.textMapping = new HashMap<>();
		this.pageStatuses = new ArrayList<>();
	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	@Override
    public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		
		GridLayout mainLayout = new GridLayout(1, true);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		
		container.setLayout(mainLayout);
		container.setLayoutData(gridData);

		//Create platform selector		
		createLabelField(container, "Reference Platform:", false);
		platformSelector = new PlatformSelector(container, new JPFFilter(), new IPlatformSelectorListener() {
			@Override
			public void selectionChanged(PlatformSelector selector) {
				checkPage();
			}
		});
		
		// Create grid
		gridContent = new Composite(container, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridContent.setLayout(gridLayout);
		gridContent.setLayoutData(gridData);
		
		// Row: Project header
		createLabelField(gridContent, "");
		// Each createLabelField call here also adds an empty label, filling both columns of the
		// two-column grid. A header is a blank row followed by a bold title row.
		createLabelField(gridContent, "Project:");
		// Row: Project
		txtProjectName = createTextField(gridContent, "Project name", "");
		
		// Row: Virtual Device header
		createLabelField(gridContent, "");
		createLabelField(gridContent, "Virtual Device:");
		// Row: Virtual Device
		txtVirtualDeviceNickName = createTextField(gridContent, "Name", "");
		txtVirtualDeviceRuntimeVersion = createTextField(gridContent, "Runtime Version", "0.1");

		// Row: Publishing header
		createLabelField(gridContent, "");
		createLabelField(gridContent, "Publication:");
		// Row: Organization
		txtOrganizationName = createTextField(gridContent, "Organization", "com.mycompany");
		txtModuleName = createTextField(gridContent, "Module", "");
		txtRevisionName = createTextField(gridContent, "Revision", "0.1.0");

		// Listen to 'Project name' updates
		txtProjectName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateProjectName();
			}
		});
		// Listen to 'Module' updates
		txtModuleName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateModuleName();
			}
		});
		// Listen to 'Virtual Device Nickname' updates
		txtVirtualDeviceNickName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateVirtualDeviceNickName();
			}
		});
		
		// Update page completion
		setControl(container);
		// The page starts incomplete and becomes complete only after a first edit or platform
		// selection triggers checkPage.
		setPageComplete(false);
	}

	/**
	 * Update dependent fields on "Project name" edition
	 */
	private void updateProjectName() {
		String projectName = txtProjectName.getText();

		// Each setText fires the target field's own modify listeners, so checkPage reruns with the
		// copied value.
		if(!txtModuleNameEdited) {
			txtModuleName.setText(projectName);
		}

		if(!txtVirtualDeviceNickNameEdited) {
			txtVirtualDeviceNickName.setText(projectName);
		}

	}

	/**
	 * Define is "Module" has been edited, so it will not be automatically changed on "Project name" edition
	 */
	private void updateModuleName() {
		// This runs on every Module change, including the setText from updateProjectName. Those
		// texts are equal, so the flag stays false. If the user types the value back to match the
		// project name, it follows the project name again.
		txtModuleNameEdited = !txtProjectName.getText().equals(txtModuleName.getText());
	}

	/**
	 * Define is "Virtual Device Nickname" has been edited, so it will not be automatically changed on "Project name" edition
	 */
	private void updateVirtualDeviceNickName() {
		txtVirtualDeviceNickNameEdited = !txtProjectName.getText().equals(txtVirtualDeviceNickName.getText());
	}

	@Override
	public void handleEvent(Event e) {
		checkPage();
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		checkPage();
	}

	public String getProjectName() {
		return txtProjectName.getText();
	}

	public String getProjectOrganization() {
		return txtOrganizationName.getText();
	}

	public String getProjectModule() {
		return txtModuleName.getText();
	}

	public String getProjectRevision() {
		return txtRevisionName.getText();
	}
	
	public String getVirtualDeviceNickName() {
		return txtVirtualDeviceNickName.getText();
	}

	public String getVirtualDeviceRuntimeVersion() {
		return txtVirtualDeviceRuntimeVersion.getText();
	}

	/**
	 * Returns null when no platform is selected. Page completion requires a selection.
	 */
	public String getReferencePlatformAbsolutePath() {
		Platform selectedPlatform = platformSelector.getSelectedPlatform();
		if(selectedPlatform != null) {
			return selectedPlatform.file.getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * Returns null when no platform is selected, like the absolute path getter.
	 */
	public String getReferencePlatformHardwarePartNumber() {
		Platform selectedPlatform = platformSelector.getSelectedPlatform();
		if(selectedPlatform != null) {
			return selectedPlatform.getReleaseInfos().getHardwarePartNumber();
		} else {
			return null;
		}
	}

	private void checkPage() {
		// Reset statuses
		pageStatuses.clear();
		// The OK entry is seeded first so getMostSevereStatus never returns null. Its empty
		// message is turned into null, which clears the message line.
		pageStatuses.add(new Status(IStatus.OK, "not_used", ""));
		
		// Check if any field is empty
		for(Control control : gridContent.getChildren()) {
			// Check for Text fields
			if(Text.class.isAssignableFrom(control.getClass())) {
				Text txtField = (Text) control;
				String textValue = txtField.getText().trim();
				
				if(textValue.isEmpty()) {
					pageStatuses.add(new Status(IStatus.ERROR, "not_used", textMapping.get(txtField)+" is empty."));
				}
			}
		}
		
		// Check if another project exists with the same name
		String projectName = txtProjectName.getText().trim();
		// An empty name is skipped here because the empty-field loop has already reported it. A
		// non-empty name is looked up as a path under the workspace root.
		if(!projectName.isEmpty() && ResourcesPlugin.getWorkspace().getRoot().exists(Path.fromOSString(projectName))) {
			pageStatuses.add(new Status(IStatus.ERROR, "not_used", "Project already exists."));
		}
		
		// Check reference platform
		if(platformSelector.getSelectedPlatform() == null) {
			pageStatuses.add(new Status(IStatus.ERROR, "not_used", "No reference platform selected."));
		}
		
		// Update page status with global (most severe) status
		updatePageStatus();
	}

	private void updatePageStatus() {
		IStatus mostSevereStatus = getMostSevereStatus();
		String message = mostSevereStatus.getMessage();
		if(message.isEmpty()) {
			message = null;
		}
		// The default branch covers ERROR and any higher severity.
		switch (mostSevereStatus.getSeverity()) {
		// OK (none : nothing to display)
		case IStatus.OK:
			setErrorMessage(null);
			setMessage(message);
			setPageComplete(true);
			break;
			// INFO (info message display)
		case IStatus.INFO:
			setErrorMessage(null);
			setMessage(message, DialogPage.INFORMATION);
			setPageComplete(true);
			break;
			// WARNING (warning message display)
		case IStatus.WARNING:
			setErrorMessage(null);
			setMessage(message, DialogPage.WARNING);
			setPageComplete(true);
			break;
			// ERROR (error message display)
		default:
			setErrorMessage(message);
			setMessage(null);
			setPageComplete(false);
			break;
		}
		// Refreshes the wizard buttons so Finish follows the new completion state. This needs the
		// page to be added to a wizard that has a container.
		getWizard().getContainer().updateButtons();
	}

	private IStatus getMostSevereStatus() {
		IStatus mostSevereStatus = null;
		for(IStatus status : pageStatuses) {
			// The strict comparison keeps the first status of the highest severity, so only the
			// earliest error is shown: empty fields in grid order, then duplicate project, then
			// missing platform.
			if(mostSevereStatus == null || mostSevereStatus.getSeverity() < status.getSeverity()) {
				mostSevereStatus = status;
			}
		}
		return mostSevereStatus;
	}

	/** UI Update Helpers */

	/**
	 * Create a parent label
	 * @param parent
	 * @param label
	 * @return generated parent label
	 */
	private Label createLabelField(Composite parent, String label) {
		return createLabelField(parent, label, true);
	}
	
	/**
	 * Create a parent label
	 * @param parent
	 * @param label
	 * @return generated parent label
	 */
	private Label createLabelField(Composite parent, String label, boolean addEmptyLabel) {
		Label labelField = new Label(parent, 256);
		labelField.setText(label);
		FontData fontData = labelField.getFont().getFontData()[0];
		final Font font = new Font(getShell().getDisplay(), new FontData(fontData.getName(), fontData.getHeight(), SWT.BOLD));
		labelField.setFont(font);
		labelField.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event e) {
				font.dispose();
			}
		});
		if(addEmptyLabel) createLabel(parent, ""); // Empty label
		return labelField;
	}

	/**
	 * Create a full label & text field
	 * @param parent
	 * @param label
	 * @param text
	 * @return generated text field
	 */
	private Text createTextField(Composite parent, String label, String text) {
		createLabel(parent, label+" :");//$NON-NLS-1$
		Text textField = new Text(parent, SWT.SINGLE|SWT.BORDER);
		textField.setText(text);
		textField.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		// Registering this page makes every keystroke revalidate the page through handleEvent.
		textField.addListener(SWT.Modify, this);
		// The label is stored without the " :" suffix, and checkPage uses it as the field name in
		// error messages.
		textMapping.put(textField, label);
		return textField;
	}

	/**
	 * Create a label
	 * @param parent
	 * @param label
	 */
	private void createLabel(Composite parent, String label) {
		Label labelField = new Label(parent, 256);
		labelField.setText(label);
	}
}
