/*
 * Lets the user give a repository either as a directory or as a .zip archive, and run an update
 * check against either one. Every edit of either path field calls handleModifyRepositoryLocation.
 * That method validates both fields and enables each Update button only when its own path is
 * non-empty and of the right kind. Each Update button hands its expanded path to a new
 * SitesImporter. Paths are read through VariablesSubstitution, so the fields may hold portable
 * forms while the checks use full paths. The validation reads both fields and both buttons, so it
 * can only run once createContents has created them.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.startup.SitesImporter;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Update settings.
 */
public class UpdatesPreferencePage extends AbstractPreferencePage {
	

	/**
	 * Directory path field; getSolidRepository expands its text before the text is checked or
	 * used.
	 */
	private Text solidRepository;


	/**
	 * Update button.
	 */
	private Button updateButton;
	

	/**
	 * Create the page.
	 */
	public UpdatesPreferencePage() {

		// Hides the Restore Defaults and Apply buttons, so this page's values are committed only
		// through OK or through okToLeave calling performOk.
		noDefaultAndApplyButton();
	}

	/**
	 * Create contents of the page.
	 * 
	 * @param parent
	 *            the parent's container
	 * @return main container
	 */
	@Override
	protected Control createContents(Composite parent) {

		Font font = parent.getFont();

		Composite result = new Composite(parent, SWT.NONE);
		GridLayout resultLayout = new GridLayout();
		result.setLayout(resultLayout);

		Group group = new Group(result, SWT.NONE);
		group.setText(PrefMessages.Message_SolidRepository);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite installLocationComposite = new Composite(group, SWT.NONE);
		// Four columns per row: label, text field, Browse button, Update button. The directory row
		// and the archive row each fill exactly four cells, in that order.
		GridLayout installLocationLayout = new GridLayout(4, false);
		installLocationLayout.marginWidth = 0;
		installLocationComposite.setLayout(installLocationLayout);
		installLocationComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		installLocationComposite.setFont(font);

		Label label = new Label(installLocationComposite, SWT.SINGLE);
		label.setText("Directory:");
		solidRepository = new Text(installLocationComposite, SWT.BORDER | SWT.SINGLE);
		solidRepository.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		solidRepository.setFont(font);
		solidRepository.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				handleModifyRepositoryLocation();
			}

		});
		Button browseButton = SWTToolBox.createPushButton(installLocationComposite, CommonMessages.Message_Browse,
				null);
		browseButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				DirectoryDialog dialog = new DirectoryDialog(getShell());
				dialog.setText(PrefMessages.Message_SelectSolidRepository);
				dialog.setMessage(PrefMessages.Message_SelectSolidRepository);
				// The dialog starts at whatever FileToolBox.getClosestFile returns for the current
				// path; when that is null, the dialog keeps its own default folder.
				File f = FileToolBox.getClosestFile(getSolidRepository());
				if (f != null) {
					dialog.setFilterPath(f.getAbsolutePath());
				}
				// open returns null when the user cancels, and the field is then left unchanged.
				String newPath = dialog.open();
				if (newPath != null) {
					// The chosen path is passed through substituteWellKnownVariable with
					// workspace_loc before it is shown. setText then fires the modify listener,
					// which validates again.
					newPath = VariablesSubstitution.substituteWellKnownVariable(newPath, "workspace_loc");
					solidRepository.setText(newPath);
				}
			}
		});

		updateButton = SWTToolBox.createPushButton(installLocationComposite, PrefMessages.Message_ButtonUpdate,
				null);
		updateButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				checkForUpdates();
			}
		});

		Label labelZip = new Label(installLocationComposite, SWT.SINGLE);
		labelZip.setText("Archive:");
		solidRepositoryZip = new Text(installLocationComposite, SWT.BORDER | SWT.SINGLE);
		solidRepositoryZip.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		solidRepositoryZip.setFont(font);
		solidRepositoryZip.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				handleModifyRepositoryLocation();
			}

		});
		Button browseButtonZip = SWTToolBox.createPushButton(installLocationComposite, CommonMessages.Message_Browse,
				null);
		browseButtonZip.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				FileDialog dialog = new FileDialog(getShell());
				// Only .zip files are offered, but the validation checks only that the path is an
				// existing file, not its extension.
				dialog.setFilterExtensions(new String[] { "*.zip" });
				dialog.setText(PrefMessages.Message_SelectSolidRepository);
				File f = FileToolBox.getClosestFile(getSolidRepositoryZip());
				if (f != null) {
					dialog.setFilterPath(f.getAbsolutePath());
				}
				String newPath = dialog.open();
				if (newPath != null) {
					newPath = VariablesSubstitution.substituteWellKnownVariable(newPath, "workspace_loc");
					solidRepositoryZip.setText(newPath);
				}
			}
		});

		updateButtonZip = SWTToolBox.createPushButton(installLocationComposite, PrefMessages.Message_ButtonUpdate,
				null);
		updateButtonZip.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				checkForUpdatesZip();
			}
		});
		// The directory field is filled from the system property first and then validated. The
		// explicit call covers the case where the property is unset and no modify event fires. The
		// archive field starts empty, which disables its Update button.
		setDefaultInstallDirectory();
		handleModifyRepositoryLocation();
		return result;
	}

	

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Only the directory field is restored, and only when the property is set; the archive
		// field keeps its text.
		setDefaultInstallDirectory();
	}

	private void setDefaultInstallDirectory() {
		String solidRepositoryLocation = getDefaultRepository();
		if (solidRepositoryLocation != null) {
			solidRepository.setText(solidRepositoryLocation);
		}
	}

	private String getDefaultRepository() {
		// The default comes from the JVM system property microej.solid.repository; when it is
		// unset the result is null and the field is left as it is.
		return System.getProperty("microej.solid.repository");
	}
	

	@Override
	public boolean okToLeave() {
		if (!super.okToLeave()) {
			return false;
		}
		// Leaving the page commits its state as OK would, and the boolean result of performOk is
		// ignored.
		performOk();
		return true;
	}

	/**
	 * Clears the error first, then checks the directory and then the archive. Either bad path sets
	 * the same invalid-repository message, and a valid later field does not clear an earlier
	 * error. An empty field is not an error, but it disables its button. Example: an empty
	 * directory field and an archive path naming an existing file give no error, a disabled
	 * directory Update button and an enabled archive Update button.
	 */
	private void handleModifyRepositoryLocation() {
		setErrorMessage(null);
		String dir = getSolidRepository();
		updateButton.setEnabled(true);
		if (!dir.isEmpty()) {
			File solidRepository = new File(dir);
			// A non-empty path that is missing, or that names a plain file, is invalid for the
			// directory row.
			if (!solidRepository.isDirectory()) {
				setErrorMessage(PrefMessages.Message_InvalidSolidRepository);
				updateButton.setEnabled(false);
			}
		} else {
			updateButton.setEnabled(false);
		}
		

		String zip = getSolidRepositoryZip();
		updateButtonZip.setEnabled(true);
		if (!zip.isEmpty()) {
			File solidRepository = new File(zip);
			// isFile rejects directories and missing paths.
			if (!solidRepository.isFile()) {
				setErrorMessage(PrefMessages.Message_InvalidSolidRepository);
				updateButtonZip.setEnabled(false);
			}
		} else {
			updateButtonZip.setEnabled(false);
		}
		
	}

	/**
	 * Each check builds a fresh SitesImporter and passes it the expanded path.
	 */
	private void checkForUpdates() {
		SitesImporter sitesImporter = new SitesImporter();
		sitesImporter.checkSolidSite(getSolidRepository());
	}

	private void checkForUpdatesZip() {
		SitesImporter sitesImporter = new SitesImporter();
		sitesImporter.checkSolidArchiveSite(getSolidRepositoryZip());
	}



	/**
	 * When no architecture is available, the directory field is tested as an install location. If
	 * MicroEJArchitecture treats it as empty, the page is marked invalid, refreshed with no
	 * architecture, and left to the base handling. Otherwise the page is marked invalid and shows
	 * the architecture error description.
	 */
	@Override
	protected void noArchitecture() {
		String dir = getSolidRepository();
		if (MicroEJArchitecture.isEmptyMicroEJInstallLocation(dir)) {
			// no error pattern
			setValid(false);
			refresh(null);
			super.noArchitecture();
		} else {
			// invalid location
			setValid(false);
			setErrorMessage(MicroEJArchitecture.getInvalidArchitectureErrorDescription());
		}
	}

	/**
	 * Callers such as handleModifyRepositoryLocation call isEmpty on the result, so they rely on
	 * portableFileToFullPath not returning null.
	 */
	private String getSolidRepository() {
		String value = solidRepository.getText();
		value = VariablesSubstitution.portableFileToFullPath(value);
		return value;
	}

	private String getSolidRepositoryZip() {
		String value = solidRepositoryZip.getText();
		value = VariablesSubstitution.portableFileToFullPath(value);
		return value;
	}

	/**
	 * Archive path field and its Update button; they are declared here but assigned in
	 * createContents, together with the directory widgets.
	 */
	private Text solidRepositoryZip;
	/**
	 * Update button.
	 */
	private Button updateButtonZip;
}
