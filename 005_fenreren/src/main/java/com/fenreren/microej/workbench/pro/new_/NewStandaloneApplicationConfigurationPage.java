/*
 * Collects a project name and three publication values (organization, module, revision) on a
 * wizard page and revalidates them on every edit. Each text field has the page itself as its
 * SWT.Modify listener, so any keystroke runs checkPage. checkPage rebuilds the status list and
 * lets updatePageStatus pick the most severe entry to set the message, page completeness and
 * wizard buttons. The module field follows the project name, with characters outside the allowed
 * set replaced by underscores, until the user types a module value of their own; a flag records
 * that divergence. Getters hand the raw field texts to the owning wizard.
 */
package com.fenreren.microej.workbench.pro.new_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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

public class NewStandaloneApplicationConfigurationPage extends WizardPage implements ISelectionChangedListener, Listener {

	// This represents the container
	private Composite container;

	private Text txtProjectName;
	private Text txtOrganizationName;
	private Text txtModuleName;
	/**
	 * True once the module text no longer equals the sanitized project name; while it is false,
	 * project name edits overwrite the module field.
	 */
	private boolean txtModuleNameEdited;
	private Text txtRevisionName;
	
	/**
	 * Rebuilt from scratch by each checkPage call and always seeded with an OK entry, so the
	 * severity search always has a result.
	 */
	List<IStatus> pageStatuses;

	/**
	 * Maps each text field to its label text, which names the field in empty-field errors, e.g.
	 * "Revision is empty.".
	 */
	private final Map<Text,String> textMapping;
	
	public NewStandaloneApplicationConfigurationPage() {
		super(NewMessagesPro.Message_NewStandaloneApplicationPageTitle);
		setTitle(NewMessagesPro.Message_NewStandaloneApplicationPageTitle);
		setDescription(NewMessagesPro.Message_NewStandaloneApplicationPageDescription);
		textMapping = new HashMap<Text,String>();
		pageStatuses = new ArrayList<IStatus>(); 
	}

	public void createControl(Composite parent) {

		container = new Composite(parent, SWT.NONE);
		// Two columns: every row is a label followed by either a text field or an empty filler
		// label.
		GridLayout layout = new GridLayout(2, false);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);

		container.setLayout(layout);
		container.setLayoutData(gridData);
		
		createLabelField("Project:");
		this.txtProjectName = createTextField("Project name", "");
		// An empty bold label plus its filler forms a blank spacer row between the project group
		// and the publication group.
		createLabelField("");
		createLabelField("Publication :");
		this.txtOrganizationName = createTextField("Organization", "com.mycompany");
		this.txtModuleName = createTextField("Module", "");
		this.txtRevisionName = createTextField("Revision", "0.1.0");
		
		// Set listeners
		txtProjectName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateProjectName();
			}
		});
		txtModuleName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateModuleName();
			}
		});
		
		setControl(container);
		// Defaults are set before any listener is attached, so no check runs at creation; the page
		// stays incomplete until the first edit.
		setPageComplete(false);
	}
	
	private void updateProjectName() {
		String projectName = this.txtProjectName.getText();
		if(!this.txtModuleNameEdited) {
			// Example: "My App.v2" becomes "My_App_v2". Setting the text fires updateModuleName,
			// which sees a match and keeps the flag false.
			this.txtModuleName.setText(projectName.replaceAll("[^a-zA-Z0-9-_]", "_"));			
		}
	}
	private void updateModuleName() {
		String projectName = this.txtProjectName.getText();
		projectName = projectName.replaceAll("[^a-zA-Z0-9-_]", "_");
		// Clearing the module field or typing exactly the sanitized project name resets the flag,
		// so syncing from the project name resumes.
		this.txtModuleNameEdited = !projectName.equals(this.txtModuleName.getText());
	}

	
	@Override
	public void handleEvent(Event e) {
		checkPage();
	}
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		checkPage();
	}
	
	/**
	 * Returns the text as typed; validation trims, but the value handed out is not trimmed.
	 */
	public String getProjectName() {
		return this.txtProjectName.getText();
	}

	public String getProjectOrganization() {
		return this.txtOrganizationName.getText();
	}

	public String getProjectModule() {
		return this.txtModuleName.getText();
	}

	public String getProjectRevision() {
		return this.txtRevisionName.getText();
	}
	
	private void checkPage() {
		
		// The base OK status has an empty message, so a page with no errors ends up with neither a
		// message nor an error message.
		pageStatuses.clear();
		pageStatuses.add(new Status(IStatus.OK, "not_used", "")); //$NON-NLS-1$
		
		Control[] cmps = this.container.getChildren();
		
		for (Control control : cmps) {
			// Only Text children are checked, so labels are skipped; fields are visited in
			// creation order, which decides which empty field gets reported.
			if(Text.class.isAssignableFrom(control.getClass())) {
				Text txtField = (Text)control;
				String textValue = txtField.getText().trim();
				if(textValue.isEmpty()) {
					pageStatuses.add(new Status(IStatus.ERROR, "not_used", this.textMapping.get(txtField) + " is empty.")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		
		// Check project exists
		String projectName = this.txtProjectName.getText().trim();
		// Path.fromOSString makes the name a path relative to the workspace root, and any existing
		// resource there blocks the page. The check is skipped for an empty name because the
		// empty-field check already reported it.
		if(!projectName.isEmpty() && ResourcesPlugin.getWorkspace().getRoot().exists(Path.fromOSString(projectName))) {
			pageStatuses.add(new Status(IStatus.ERROR, "not_used", "Project already exists."));
		}
		
		
	
		updatePageStatus();
	}
	
	private void updatePageStatus() {
		IStatus mostSevereStatus = getMostSevereStatus();
		String message = mostSevereStatus.getMessage();
		// An empty message, as from the base OK status, becomes null so no blank message line is
		// shown.
		if (message.isEmpty()) {
			message = null;
		}
		switch (mostSevereStatus.getSeverity()) {
		case IStatus.OK: {
			setErrorMessage(null);
			setMessage(message);
			setPageComplete(true);
			break;
		}
		case IStatus.INFO: {
			setErrorMessage(null);
			setMessage(message, IMessageProvider.INFORMATION);
			setPageComplete(true);
			break;
		}
		case IStatus.WARNING: {
			setErrorMessage(null);
			setMessage(message, IMessageProvider.WARNING);
			setPageComplete(true);
			break;
		}
		// Reached for ERROR and CANCEL severities: the message becomes the error message and the
		// page is marked incomplete.
		default: {
			setErrorMessage(message);
			setMessage(null);
			setPageComplete(false);
			break;
		}
		}

		// Makes the container re-read page completeness and refresh the enablement of Next and
		// Finish.
		getWizard().getContainer().updateButtons();
	}

	private IStatus getMostSevereStatus() {
		IStatus mostSevereStatus = null;
		
		for (IStatus status : this.pageStatuses) {
			// The strict comparison keeps the first of equal severities. With Project name and
			// Module both empty, the error shown is "Project name is empty.". Severity constants
			// rise from OK to ERROR, so any error beats the OK entry.
			if ((mostSevereStatus == null) || (mostSevereStatus.getSeverity() < status.getSeverity())) {
				mostSevereStatus = status;
			}
		}
		return mostSevereStatus;
	}

	private Label createLabelField(String label) {
		Label labelField =new Label(container, 256);
		labelField.setText(label);
		
		FontData fontData = labelField.getFont().getFontData()[0];
		// Builds a bold variant of the label's current font. It is an OS resource, so the dispose
		// listener below frees it together with the label.
		final Font font = new Font(getShell().getDisplay(), new FontData(fontData.getName(), fontData.getHeight(), SWT.BOLD));
		labelField.setFont(font);
		labelField.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
		
		// Filler for the second grid column so the next widget starts a new row.
		createLabel("");
		return labelField;
	}

	
	private Text createTextField(String label, String text) {
		
		createLabel(label + " :");
		
		Text textField = new Text(container, SWT.BORDER | SWT.SINGLE);
		textField.setText(text);
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		textField.setLayoutData(gd);

		// The page handles Modify events itself, running checkPage on every change to any field.
		textField.addListener(SWT.Modify, this);
		textMapping.put(textField, label);
		
		return textField;
	}

	private void createLabel(String label) {
		Label labelField = new Label(container, 256);
		labelField.setText(label);
	}
}
