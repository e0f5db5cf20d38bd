/*
 * Lets the user supply a license key either from a zip archive or by pasting text, and checks it
 * again on every edit. Two radio buttons choose the source. updateState enables the widgets for
 * that source and calls updateValue, which reads the key and asks LicenseValidator for an error
 * message. setErrorMessage then enables OK only when that message is null, and shows the message
 * otherwise. Callers read the key with getValue after the dialog closes.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.std.tools.ZipToolBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipFile;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddLicenseDialog extends Dialog {

	private Button archiveButton;
	private Text archivePath;
	private Button browse;
	private Button pasteButton;
	private Text pasteText;
	private Label errorMessageLabel;
	/**
	 * Remembers the last archive picked in the file dialog, so Browse can start in its folder when
	 * the path field has been cleared.
	 */
	private String previouslyBrowsedArchive = "";
	/**
	 * Last key read from an archive's first line or from the paste field. It is set before
	 * validation, so it holds the text even when the validator rejects it.
	 */
	private String value;
	private LicenseValidator licenseValidator = new LicenseValidator();
	
	public AddLicenseDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);		
		newShell.setText(PrefMessages.Message_AddLicenseDialogTitle);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite result = (Composite) super.createDialogArea(parent);
		
		// 2 columns
		final GridLayout layout = (GridLayout) result.getLayout();
		// The area built by Dialog uses a GridLayout. Two columns let the path field and the
		// Browse button share a row, while spanning widgets take a whole row.
		layout.numColumns = 2;

		// archive
		archiveButton = new Button(result, SWT.RADIO);
		archiveButton.setText(PrefMessages.Message_AddLicenseArchiveDialogMessage);
		final GridData archiveData = new GridData(GridData.FILL_HORIZONTAL);
		archiveData.horizontalSpan = 2;
		archiveData.widthHint = convertHorizontalDLUsToPixels(300);
		archiveButton.setLayoutData(archiveData);
		archiveButton.setFont(parent.getFont());
		archivePath = new Text(result, SWT.SINGLE | SWT.BORDER);
		archivePath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		archivePath.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateValue();
			}
		});
		browse = new Button(result, SWT.PUSH);
		browse.setText(CommonMessages.Message_Browse);
		browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(browse.getShell());		
				dialog.setFilterExtensions(new String[] {"*.zip"});
				dialog.setText(PrefMessages.Message_AddLicenseBrowseArchiveTitle);
		 		// The start folder comes from the typed path, or from the last browsed archive
		 		// when the field is blank.
		 		String fileName = archivePath.getText().trim();
				if(fileName.length() == 0) {
					fileName = previouslyBrowsedArchive;
				}
				File path = new File(fileName);
				if(path != null) {
					// A path naming an existing file is replaced by its parent folder, and the
					// filter path is set only when the resulting folder exists.
					if(path.isFile()) {
						path = path.getParentFile();
					}							
					if(path != null && path.exists()) {
						dialog.setFilterPath(path.getAbsolutePath());
					}
				}							
				// open returns null on cancel, leaving the field untouched. Otherwise setting the
				// text fires the modify listener, which checks the key again.
				String selectedArchive = dialog.open();
				if (selectedArchive != null) {
					previouslyBrowsedArchive = selectedArchive;
					archivePath.setText(previouslyBrowsedArchive);
				}
			}
		});
		
		// paste
		pasteButton = new Button(result, SWT.RADIO);
		pasteButton.setText(PrefMessages.Message_AddLicenseTextDialogMessage);
		final GridData pasteData = new GridData(GridData.FILL_HORIZONTAL);				
		pasteData.widthHint = convertHorizontalDLUsToPixels(300);
		pasteButton.setLayoutData(pasteData);
		pasteButton.setFont(parent.getFont());
		pasteText = new Text(result, SWT.SINGLE | SWT.BORDER);
		final GridData textData = new GridData(GridData.FILL_HORIZONTAL);
		// Spanning two columns pushes the paste field onto its own row below its radio button,
		// which fills only one cell.
		textData.horizontalSpan = 2;
		pasteText.setLayoutData(textData);
		pasteText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateValue();
			}
		});
		
		// error label
		errorMessageLabel = new Label(result, SWT.WRAP);
		final GridData errorMessageData = new GridData(GridData.FILL_HORIZONTAL);
		errorMessageData.horizontalSpan = 2;
		errorMessageLabel.setLayoutData(errorMessageData);
		
		// update state when a radio button is pushed
		SelectionListener updateStateListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateState();
			}
		};
		archiveButton.addSelectionListener(updateStateListener);
		pasteButton.addSelectionListener(updateStateListener);
		// The archive source starts selected. updateState then disables the paste field and runs a
		// first validation.
		archiveButton.setSelection(true);
		updateState();
		
		return result;
	}

	protected void updateState() {
		boolean archive = archiveButton.getSelection();
		archivePath.setEnabled(archive);
		browse.setEnabled(archive);
		pasteText.setEnabled(!archive);
		updateValue();
	}
	
	protected void updateValue() {
		boolean isArchive = archiveButton.getSelection();
		String errorMessage = null;
		if (isArchive) {
			// read archive
			String archive = archivePath.getText();
			// A blank path gives an empty but non-null message, which disables OK without showing
			// any text.
			if ((archive == null) || (archive.trim().length() == 0)) {
				errorMessage = "";
			} else {
				File archiveFile = new File(archive.trim());
				// try-with-resources closes the zip even when reading fails. An unreadable or
				// non-zip file raises IOException and yields the could-not-read message.
				try (ZipFile zipFile = new ZipFile(archiveFile)) {
					// search key.txt
					InputStream key = ZipToolBox.getFromZip(zipFile, "key.txt");
					if (key != null) {
						// Only the first line of key.txt is taken as the key. An empty entry gives
						// a null line and is reported as a corrupted archive.
						String line = new BufferedReader(new InputStreamReader(key)).readLine();
						if (line != null) {
							value = line;
							// LicenseValidator.isValid returns the message to show, and null means
							// the key is accepted.
							errorMessage = licenseValidator.isValid(value);
						} else {
							errorMessage = PrefMessages.Message_AddLicenseCorruptedArchive;
						}
					} else {
						errorMessage = PrefMessages.Message_AddLicenseCorruptedArchive;
					}
				} catch (IOException e) {
					errorMessage = PrefMessages.Message_AddLicenseCouldNotReadArchive;
				}
			}
		} else {
			// read text
			value = pasteText.getText();
			errorMessage = licenseValidator.isValid(value);
		}
		setErrorMessage(errorMessage);
	}

	protected void setErrorMessage(String errorMessage) {
		boolean hasError = errorMessage != null;
		// Dialog creates the button bar after createDialogArea, so the first validation run from
		// there finds no OK button and only updates the label.
		Button okButton = getButton(IDialogConstants.OK_ID);
		if (okButton != null) {
			okButton.setEnabled(!hasError);
		}
		// When there is no error the label is hidden rather than cleared, so its old text stays
		// but is not seen.
		errorMessageLabel.setVisible(hasError);
		if (hasError) {
			errorMessageLabel.setText(errorMessage);
		}
	}
	
	public String getValue() {
		return value;
	}
}
