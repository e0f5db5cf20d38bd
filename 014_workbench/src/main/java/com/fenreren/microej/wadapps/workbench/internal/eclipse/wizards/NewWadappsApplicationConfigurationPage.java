/*
 * Collects the project name and the organization, module and revision used for publication, and
 * validates them as the user types. createControl lays out a two-column grid of labels and text
 * fields, and every text field sends its Modify events to handleEvent. handleEvent runs checkPage,
 * which refills pageStatuses and passes the most severe entry to updatePageStatus to set the
 * messages and page completion. The module field follows the sanitized project name until the user
 * types a different module. The wizard reads the four values through the getters.
 */
package com.fenreren.microej.wadapps.workbench.internal.eclipse.wizards;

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
 * Wizard page.
 */
public class NewWadappsApplicationConfigurationPage extends WizardPage implements ISelectionChangedListener, Listener {

	private Composite container;

	private Text txtProjectName;

	private Text txtOrganizationName;

	private Text txtModuleName;

	/**
	 * True once the module text differs from the sanitized project name. While it is false, edits
	 * to the project name overwrite the module field.
	 */
	private boolean txtModuleNameEdited;

	private Text txtRevisionName;

	/**
	 * Rebuilt by each checkPage call, and always starts with one OK status so the most severe
	 * lookup has an entry.
	 */
	List<IStatus> pageStatuses;

	/**
	 * Maps each created text field to its label, which names the field in "is empty" errors.
	 */
	private final Map<Text, String> textMapping;

	public NewWadappsApplicationConfigurationPage() {
		super(NewWadappsMessages.Message_NewWadappsPageTitle);
		setTitle(NewWadappsMessages.Message_NewWadappsPageTitle);
		setDescription(NewWadappsMessages.Message_NewWadappsPageDescription);

		textMapping = new HashMap<Text, String>();
		pageStatuses = new ArrayList<IStatus>();
	}

	@Override
	public void createControl(final Composite parent) {
		container = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(2, false);
		final GridData gridData = new GridData(SWT.FILL,
				SWT.FILL, true, false);
		container.setLayout(layout);
		container.setLayoutData(gridData);

		// createLabelField fills both grid columns, and createTextField fills a label cell and a
		// text cell, so each call makes one row. The empty label gives a blank spacer row.
		createLabelField("Project:");
		txtProjectName = createTextField("Project name", "");
		createLabelField("");
		createLabelField("Publication :");
		txtOrganizationName = createTextField("Organization", "com.mycompany");
		txtModuleName = createTextField("Module", "");
		txtRevisionName = createTextField("Revision", "0.1.0");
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
		// The default texts are set before the Modify listener is attached, so no validation has
		// run yet. Finish stays disabled until the first edit.
		setPageComplete(false);
	}
	
	private void updateProjectName() {
		final String projectName = txtProjectName.getText();
		if (! txtModuleNameEdited) {
			// For example, "My App.v2" becomes "My_App_v2". SWT fires Modify for setText, so
			// updateModuleName runs next, finds the texts equal and leaves the flag false.
			txtModuleName.setText(projectName.replaceAll("[^a-zA-Z0-9-_]", "_"));
		}
	}

	private void updateModuleName() {
		final String projectName = txtProjectName.getText().replaceAll("[^a-zA-Z0-9-_]", "_");
		// Typing back exactly the sanitized project name clears the flag and restores automatic
		// following.
		txtModuleNameEdited = ! projectName.equals(txtModuleName.getText());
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

	private void checkPage() {
		pageStatuses.clear();
		pageStatuses.add(new Status(IStatus.OK, "not_used", ""));

		for (Control control : container.getChildren()) {
			if (Text.class.isAssignableFrom(control.getClass())) {
				Text txtField = (Text) control;
				String textValue = txtField.getText().trim();
				if (textValue.isEmpty()) {
					pageStatuses.add(new Status(IStatus.ERROR, "not_used", textMapping.get(txtField) + " is empty."));
				}
			}
		}

		String projectName = txtProjectName.getText().trim();
		// The trimmed name is checked as a path under the workspace root, and an existing resource
		// there is an error. An empty name is reported by the loop above instead.
		if (!projectName.isEmpty() && ResourcesPlugin.getWorkspace().getRoot().exists(Path.fromOSString(projectName))) {
			pageStatuses.add(new Status(IStatus.ERROR, "not_used", "Project already exists."));
		}

		updatePageStatus();
	}

	private void updatePageStatus() {
		IStatus mostSevereStatus = getMostSevereStatus();
		String message = mostSevereStatus.getMessage();
		// An empty message, such as the initial OK status's, becomes null so no message line is
		// shown.
		if (message.isEmpty()) {
			message = null;
		}

		switch (mostSevereStatus.getSeverity()) {
		case IStatus.OK:
			setErrorMessage(null);
			setMessage(message);
			setPageComplete(true);
			break;
		case IStatus.INFO:
			setErrorMessage(null);
			setMessage(message, IMessageProvider.INFORMATION);
			setPageComplete(true);
			break;
		case IStatus.WARNING:
			setErrorMessage(null);
			setMessage(message, IMessageProvider.WARNING);
			setPageComplete(true);
			break;
		// ERROR and any higher severity show the message as an error and block Finish. OK, INFO
		// and WARNING allow it.
		default:
			setErrorMessage(message);
			setMessage(null);
			setPageComplete(false);
			break;
		}

		// Requires the page to be attached to a wizard with a container, whose buttons are
		// refreshed here.
		getWizard().getContainer().updateButtons();
	}

	private IStatus getMostSevereStatus() {
		IStatus mostSevereStatus = null;
		for (IStatus status : pageStatuses) {
			// The strict comparison keeps the first status of the highest severity. If project
			// name and module are both empty, the project name error, added earlier, is shown.
			if (mostSevereStatus == null || mostSevereStatus.getSeverity() < status.getSeverity()) {
				mostSevereStatus = status;
			}
		}
		return mostSevereStatus;
	}

	private Label createLabelField(String label) {
		final Label labelField = new Label(container, SWT.HORIZONTAL);
		labelField.setText(label);

		// A bold font is derived from the first FontData of the label's font. SWT fonts created
		// this way must be disposed, which the Dispose listener does together with the label.
		final FontData fontData = labelField.getFont().getFontData()[0];
		final Font font = new Font(getShell().getDisplay(), new FontData(fontData.getName(), fontData.getHeight(), SWT.BOLD));
		labelField.setFont(font);
		labelField.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {
				font.dispose();
			}
		});

		// empty cell filling the second column
		createLabel("");

		return labelField;
	}

	private Text createTextField(String label, String text) {
		createLabel(label + " :");

		final Text textField = new Text(container, SWT.BORDER | SWT.SINGLE);
		textField.setText(text);
		textField.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		textField.addListener(SWT.Modify, this);

		textMapping.put(textField, label);

		return textField;
	}

	private void createLabel(String label) {
		final Label labelField = new Label(container, SWT.HORIZONTAL);
		labelField.setText(label);
	}

}
