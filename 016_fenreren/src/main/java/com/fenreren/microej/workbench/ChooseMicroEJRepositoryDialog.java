/*
 * Shows a title-area dialog with one row: a label, a text field prefilled with the default path,
 * and a browse button that opens a directory chooser starting from whatever is typed. Only the OK
 * button copies the trimmed text into the repository field. It does so before the base class
 * closes the dialog, so the result can still be read after the widgets are gone.
 */
package com.fenreren.microej.workbench;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the folder of the platforms repository, proposing a default one. The chosen path is
 * given by {@link #getRepository()}: null when the dialog was cancelled.
 */
public class ChooseMicroEJRepositoryDialog extends TitleAreaDialog {

	private final String defaultRepository;

	private Text repositoryText;

	/**
	 * Stays null unless OK was pressed, and is meant to be read after open() has returned.
	 */
	private String repository;

	public ChooseMicroEJRepositoryDialog(Shell parentShell, String defaultRepository) {
		super(parentShell);
		this.defaultRepository = defaultRepository;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(MicroEJMessages.ChooseRepositoryDialogName);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle(MicroEJMessages.ChooseRepositoryDialogTitle);
		setMessage(MicroEJMessages.ChooseRepositoryDialogMessage);

		Composite composite = new Composite(area, SWT.NONE);
		// Three columns put the label, the text and the browse button on one row; only the text
		// takes the spare width.
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		new Label(composite, SWT.NONE).setText(MicroEJMessages.ChooseRepositoryDialogRepositoryEntryLabel);
		this.repositoryText = new Text(composite, SWT.SINGLE | SWT.BORDER);
		this.repositoryText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.repositoryText.setText(this.defaultRepository);
		Button browse = new Button(composite, SWT.PUSH);
		browse.setText(CommonMessages.Message_Browse);
		browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(getShell());
				dialog.setText(MicroEJMessages.ChooseRepositoryDialogRepositoryBrowserTitle);
				dialog.setMessage(MicroEJMessages.ChooseRepositoryDialogRepositoryBrowserMessage);
				// The chooser starts at the typed path so the user can refine it, and a cancelled
				// chooser returns null, which leaves the text as it was.
				dialog.setFilterPath(ChooseMicroEJRepositoryDialog.this.repositoryText.getText());
				String path = dialog.open();
				if (path != null) {
					ChooseMicroEJRepositoryDialog.this.repositoryText.setText(path);
				}
			}
		});
		return area;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// The text is read here, before super.buttonPressed closes the dialog and disposes the
			// Text. Trimming drops spaces around a pasted path, so " /repo " becomes "/repo".
			this.repository = this.repositoryText.getText().trim();
		}
		super.buttonPressed(buttonId);
	}

	/**
	 * The repository path typed or chosen, or null when the dialog was cancelled.
	 */
	public String getRepository() {
		return this.repository;
	}
}
