package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitectureConstants;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.IPlatformCheckStateChangedListener;
import com.fenreren.microej.workbench.std.records.PlatformsViewer;
import com.fenreren.microej.workbench.std.support.Collector;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.support.RunnableWithProgressOperation;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;
import com.fenreren.microej.workbench.std.tools.ListToolBox;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that collects platforms from one directory or one archive, lists them checked in a
 * tree, and keeps the page incomplete until the import check passes and every selected license is
 * accepted.
 */
public class ImportPlatformsPage extends WizardPage implements IWizardPage, IPlatformCheckStateChangedListener, MicroEJArchitectureConstants {

	/*
	 * WIDGETS
	 */
	/**
	 * From directory RadioButton
	 */
	protected Button fromDirectoryRadio;

	/**
	 * Input for the directory's path used in DIRECTORY import
	 */
	protected Text directoryPathField;

	/**
	 * Button to open a DirectoryDialog for the DIRECTORY browsing
	 */
	protected Button browseDirectoriesButton;

	/**
	 * From archive RadioButton
	 */
	protected Button fromArchiveRadio;

	/**
	 * Input for the archive's path used in ARCHIVE import
	 */
	protected Text archivePathField;

	/**
	 * Button to open a FileDialog for the archive browsing
	 */
	protected Button browseArchivesButton;

	/**
	 * the tree view of to-be-imported Platforms
	 */
	protected PlatformsViewer platformViewer;

	/**
	 * all licenses accepted
	 */
	protected List<String> acceptedLicenses;

	/**
	 * the selected Platform's license text
	 */
	protected Text licenseTerms;

	/**
	 * the "accept license" checkbox
	 */
	protected Button acceptLicenseTerms;

	/**
	 * the selected Platform associated to the displayed license in "accept license" checkbox
	 */
	protected AbstractRecord acceptLicenseTermsRecord;

	/**
	 * Last checked path
	 */
	protected String lastPath;

	/**
	 * Last checked path's timestamp
	 */
	protected long lastModified;

	/**
	 * Path of the last used DIRECTORY
	 */
	protected static String previouslyBrowsedDirectory = ""; //$NON-NLS-1$

	/**
	 * Path of the last used archive
	 */
	protected static String previouslyBrowsedArchive = ""; //$NON-NLS-1$

	private static final String STORE_ARCHIVE_SELECTED = "ImportJavaPlatformsPage.STORE_ARCHIVE_SELECTED"; //$NON-NLS-1$
	protected MicroEJArchitecture<?> architecture;

	protected ImportHelper importHelper;

	/**
	 * Constructor for ImportPlatformsPage.
	 *
	 * @param pageName the page name
	 * @param importManager an import manager
	 */
	public ImportPlatformsPage(MicroEJArchitecture<?> architecture, String pageName, String title, String description, IImportManager importManager) {
		// Wraps the single manager in a one-element collection so both constructors share the same
		// setup.
		this(architecture, pageName, title, description, getCollectionOf(importManager));
	}


	private static Collection<IImportManager> getCollectionOf(IImportManager importManager) {
		Collection<IImportManager> result = new ArrayList<>();
		result.add(importManager);
		return result;
	}

	/**
	 * Constructor for ImportPlatformsPage.
	 *
	 * @param pageName the page name
	 * @param title the new page's title
	 * @param description a description of the new page
	 */
	public ImportPlatformsPage(MicroEJArchitecture<?> architecture, String pageName, String title, String description, Collection<IImportManager> importManagers) {
		super(pageName, title, null);

		this.architecture = architecture;
		// The page stays incomplete until a path has been scanned and validated.
		setPageComplete(false);
		setDescription(description);

		importHelper = new ImportHelper();
		importHelper.setImportManagers(importManagers);
	}

	@Override
	public void createControl(Composite parent) {

		initializeDialogUnits(parent);

		final Composite workArea = new Composite(parent, SWT.NONE);
		workArea.setLayout(new GridLayout());
		workArea.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));

		// Path fields are built before the viewer and license widgets, but their listeners only
		// fire on text changes; restoreWidgetValues triggers the first scan, so it must run after
		// all widgets exist.
		createJPFsRoot(workArea);

		platformViewer = new PlatformsViewer(workArea, 10, this, new ButtonCreationInfo[0]);
		acceptedLicenses = new ArrayList<>();

		// license part
		licenseTerms = new Text(workArea, SWT.MULTI | SWT.BORDER | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = SWTToolBox.pixelsHeightHint(licenseTerms, 10);
		licenseTerms.setLayoutData(gd);

		acceptLicenseTerms = new Button(workArea, SWT.CHECK | SWT.LEFT);
		acceptLicenseTerms.setText(ImportMessages.Message_ImportJPK_JPF_AcceptLicense);
		acceptLicenseTerms.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				acceptLicenseTerms();
				updatePageState();
			}
		});
		// The license area stays disabled until a checked record with a license is selected in the
		// tree.
		disableLicenseTerms();

		platformViewer.platformsList.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				TreeSelection selection = (TreeSelection) event.getSelection();
				AbstractRecord record = (AbstractRecord) selection.getFirstElement();
				disableLicenseTerms();

				// Only a checked record with a non-null license shows its terms; any other
				// selection leaves the area cleared.
				if (platformViewer.isChecked(record) && (record != null)) {
					String license = record.license;
					if (license != null) {
						enableLicenseTerms(record, license);
					}
				}
			}
		});

		// An error here can only come from createJPFsRoot, for a null or read-only architecture,
		// so restoring and scanning is skipped.
		if (getErrorMessage() == null) {
			restoreWidgetValues();
		}

		Dialog.applyDialogFont(workArea);

		setControl(workArea);

	}

	/**
	 *
	 * @return every single platform in the list
	 */
	protected AbstractRecord[] getAllRootRecords() {
		return ListToolBox.toArray(AbstractRecord.class, getAllRootRecordsList());
	}

	/**
	 *
	 * @return every single platform in the list
	 */
	protected List<AbstractRecord> getAllRootRecordsList() {
		return Arrays.asList(platformViewer.rootRecords);
	}

	/**
	 * Updates the platforms list with the selected archive or directory's content
	 *
	 * @param directory true if the path is a directory, false if it is an archive
	 */
	protected void updatePlatformsList(String path, boolean directory) {
		// resets the list if textLocation is empty
		if (path == null || path.length() == 0) {

			// An empty path clears the list. Storing the empty path as lastPath makes the next
			// non-empty path always rescan.
			setMessage(getDescription());
			resetFoundPlatforms();
			updatePageState();

			lastPath = path;

			return;
		}

		// doesn't do anything if its value has already been checked
		final File file = new File(path);
		// The modify listener fires on every keystroke and on each radio switch. A rescan is
		// skipped only when both the path and its timestamp match the last scan. A missing file
		// reports 0, so a path that later appears is rescanned.
		long modified = file.lastModified();
		if (path.equals(lastPath) && (lastModified == modified)) {
			return;
		}

		lastPath = path;
		lastModified = modified;

		// Clearing the found platforms also clears accepted licenses, so licenses must be accepted
		// again after every rescan.
		resetFoundPlatforms();
		disableLicenseTerms();

		// Directory mode needs an existing directory; archive mode needs an existing regular file.
		if (directory ? !file.isDirectory() : !file.isFile()) {
			setMessage(ImportMessages.Message_ImportErrorInvalidPath, IMessageProvider.WARNING);
			setPageComplete(false);
			return;
		}
		// Collection runs through the container with fork and cancel enabled. OperationException
		// is wrapped so it can cross the run boundary and be unwrapped below.
		RunnableWithProgressOperation<Collection<AbstractRecord>> collect = new RunnableWithProgressOperation<Collection<AbstractRecord>>(){
			@Override
			public Collection<AbstractRecord> call() throws InvocationTargetException {
				// prepare progress monitor
				IProgressMonitor monitor = getContext();
				monitor.beginTask(ImportMessages.Message_ImportCollecting, IProgressMonitor.UNKNOWN);

				try {
					return importHelper.collect(architecture, new File [] {file}, monitor);
				} catch (OperationException e) {
					throw new InvocationTargetException(e);
				}
			}
		};
		try {
			// collect data in elements
			getContainer().run(true, true, collect);
		} catch (InvocationTargetException e) {
			try {
				// Only an OperationException cause is reported as a corrupted archive; any other
				// cause is logged, and the page stays incomplete.
				OperationException exception = (OperationException)e.getCause();
				setMessage("Corrupted archive in the current selection (" + exception.getMessage() + ")", //$NON-NLS-1$ //$NON-NLS-2$
						IMessageProvider.ERROR);
				setPageComplete(false);
				return;
			} catch (ClassCastException e1) {
				Activator.log(e.getMessage(), e);
				setPageComplete(false);
				return;
			}
		} catch (InterruptedException e1) {
			setPageComplete(false);
			return;
		}

		Collection<AbstractRecord> recordsList = collect.getResult();
		platformViewer.resetContent(recordsList.toArray(new AbstractRecord[recordsList.size()]));
		platformViewer.refresh();

		// check all available platforms
		platformViewer.checkAll();

		// expand tree
		platformViewer.platformsList.expandAll();
		if (platformViewer.rootRecords.length > 0) {
			// Selecting the first root fires the selection listener, which shows that record's
			// license.
			platformViewer.platformsList.setSelection(new TreeSelection(new TreePath(new Object[] { platformViewer.rootRecords[0] })));
		}

		updatePageState();
	}

	/**
	 * check if the content is importable and update the page's state
	 */
	protected void updatePageState() {
		// reset error and warning messages
		setErrorMessage(null);
		setMessage(null);

		// reset status
		Collection<AbstractRecord> allPlatforms = getAllPlatforms();
		for (AbstractRecord record : allPlatforms) {
			// Every record starts unflagged before the check runs on the current selection.
			record.setErroneous(false);
		}

		Collection<AbstractRecord> selectedPlatforms = getCheckedPlatforms();

		Message message = importHelper.checkImport(architecture, selectedPlatforms);

		// An error from checkImport takes precedence. Licenses are only checked when there is no
		// message or just a warning, and the first unaccepted license becomes an error.
		if (message == null || message.getMessageType() == IMessageProvider.WARNING) {
			// test for license approval
			for (AbstractRecord record : selectedPlatforms) {
				String license = record.license;
				if (license != null && !acceptedLicenses.contains(license)) {
					// license is not accepted
					message = new Message(
							NLS.bind(ImportMessages.Message_ImportJPK_JPF_LicenseNotAccepted, new String[] {record.getKindName(), record.getPrintableName()}),
						IMessageProvider.ERROR);
					break;
				}
			}
		}

		// refresh the tree
		platformViewer.refresh();

		// update wizard message and complete state
		if (message != null) {
			setMessage(message.getMessage(), message.getMessageType());
			// A warning still allows completion when at least one platform is selected; an error
			// never does.
			setPageComplete((selectedPlatforms.size() != 0) && (message.getMessageType() == IMessageProvider.WARNING));
		} else {
			setPageComplete(true);
		}

	}

	/**
	 * get the filter masks for all archive extensions
	 *
	 * @return the filter masks, with an extra "all archives" mask at index 0 if there are multiple extensions
	 */
	protected String[] getImportMasks() {
		// Precondition: the list must not be empty, because the loop reads archives[0] before
		// testing the length. Example with ".a" and ".b": {"*.a;*.b", "*.a", "*.b"}.
		Collection<String> archivesList = getArchivesList();
		int archivesListLength = archivesList.size();
		String[] archives = archivesList.toArray(new String[archivesListLength]);

		// when more than one extension, add a filter to import all files
		boolean addAllChoice = (archivesListLength > 1);
		// offset reserves index 0 for the combined mask, which is filled in after the loop.
		int offset = addAllChoice ? 1 : 0;
		String[] result = new String[archivesListLength + offset];

		int i = 0;
		StringBuffer sb = new StringBuffer();
		while(true){
			String archiveMask = '*' + archives[i];
			result[offset++] = archiveMask;
			sb.append(archiveMask);

			i++;
			if(i >= archivesListLength){
				break;
			}
			sb.append(';');
		}

		if (addAllChoice) {
			result[0] = sb.toString();
		}
		return result;
	}

	/**
	 * Gathers archive extensions from every import manager into one list.
	 */
	private Collection<String> getArchivesList() {
		return Collector.collectNoException(new Collector<String, IImportManager, Exception>(){
			@Override
			public List<String> call() throws Exception {
				return Arrays.asList(getContext().getArchivesList());
			}}, importHelper.importManagers);
	}




	private Collection<String> getArchivesNameList() {
		return Collector.collectNoException(new Collector<String, IImportManager, Exception>(){
			@Override
			public List<String> call() throws Exception {
				return Arrays.asList(getContext().getArchivesNameList());
			}}, importHelper.importManagers);
	}

	/**
	 * return filter names from all archive extensions. An extra "All archives (...)"
	 * entry is added in the returned array at index 0, if there are multiple possible extensions.
	 *
	 * @return the filter names
	 */
	protected String[] getImportNames() {
		Collection<String> archivesList = getArchivesList();
		Collection<String> archivesNameList = getArchivesNameList();
		// Names pair with extensions by index, so both lists must keep the same order and size.
		// Example with names "A", "B" and extensions ".a", ".b": {"All archives (*.a, *.b)", "A
		// (*.a)", "B (*.b)"}.
		assert(archivesList.size() == archivesNameList.size());

		int archivesListLength = archivesList.size();
		String[] archives = archivesList.toArray(new String[archivesListLength]);
		String[] archivesName = archivesNameList.toArray(new String[archivesListLength]);

		        // when more than one extension, add a filter to import all files
		boolean addAllChoice = (archivesListLength > 1);
		int offset = addAllChoice ? 1 : 0;
		String[] result = new String[archivesListLength + offset];

		StringBuffer sb = new StringBuffer("All archives ("); //$NON-NLS-1$
		int i = 0;
		while(true){
			result[offset++] = archivesName[i] + " (*" + archives[i] + ')'; //$NON-NLS-1$
			sb.append('*')
			.append(archives[i]);
			i++;
			if(i >= archivesListLength){
				break;
			}
			sb.append(", "); //$NON-NLS-1$
		}

		if (addAllChoice) {
			result[0] = sb.append(')').toString();
		}
		return result;
	}

	/**
	 * Create the top group of the wizard
	 *
	 * @param workArea Composite
	 */
	private void createJPFsRoot(Composite workArea) {

		// project specification group
		Composite jpfGroup = new Composite(workArea, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		layout.marginWidth = 0;
		jpfGroup.setLayout(layout);
		jpfGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// we build the widgets...
		fromDirectoryRadio = new Button(jpfGroup, SWT.RADIO);
		fromDirectoryRadio.setText(ImportMessages.Message_ImportJPK_JPF_MainPageRadioSelectDirectory);
		directoryPathField = new Text(jpfGroup, SWT.BORDER);
		directoryPathField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		browseDirectoriesButton = new Button(jpfGroup, SWT.PUSH);
		browseDirectoriesButton.setText(ImportMessages.Message_ImportJPK_JPF_MainPageButtonBrowse);
		setButtonLayoutData(browseDirectoriesButton);

		fromArchiveRadio = new Button(jpfGroup, SWT.RADIO);
		fromArchiveRadio.setText(ImportMessages.Message_ImportJPK_JPF_MainPageRadioSelectArchive);
		archivePathField = new Text(jpfGroup, SWT.BORDER);
		archivePathField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		browseArchivesButton = new Button(jpfGroup, SWT.PUSH);
		browseArchivesButton.setText(ImportMessages.Message_ImportJPK_JPF_MainPageButtonBrowse);
		setButtonLayoutData(browseArchivesButton);

		MicroEJArchitecture<?> arch = architecture;
		// A null or read-only architecture disables every input and sets the error message that
		// later stops createControl from restoring values.
		if (arch == null || arch.isReadOnly()) {
			setErrorMessage(ImportMessages.Message_ImportJPK_JPF_MainPageInvalidArchitecture);
			fromDirectoryRadio.setEnabled(false);
			fromArchiveRadio.setEnabled(false);
			directoryPathField.setEnabled(false);
			archivePathField.setEnabled(false);
			browseDirectoriesButton.setEnabled(false);
			browseArchivesButton.setEnabled(false);
		}

		// BUTTONS LISTENING
		// ------------------------------
		// browse directory
		browseDirectoriesButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleLocationDirectoryButtonPressed();
			}
		});

		// browse archive
		browseArchivesButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleLocationArchiveButtonPressed();
			}
		});


		// TEXT LISTENING
		// ------------------------------
		// Directory Path field
		directoryPathField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateLocationDirectory();
			}
		});
		// Archive Path field
		archivePathField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateLocationArchive();
			}
		});

		// KEEP SYNCH OF SELECTED RADIO BUTTON
		// ------------------------------

		fromDirectoryRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				directoryRadioSelected();
			}
		});
		fromArchiveRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archiveRadioSelected();
			}
		});

	}

	/**
	 * When Archive radio button is selected, this is synch with Directory
	 */
	private void archiveRadioSelected() {
		// An SWT radio also fires on the button being deselected, so only the newly selected side
		// acts.
		if (fromArchiveRadio.getSelection()) {
			// archive file
			directoryPathField.setEnabled(false);
			browseDirectoriesButton.setEnabled(false);
			archivePathField.setEnabled(true);
			browseArchivesButton.setEnabled(true);

			// Rescans from the now active field. The cache check in updatePlatformsList avoids
			// work when its path and timestamp are unchanged.
			updateLocationArchive();
			archivePathField.setFocus();
		}
	}

	/**
	 * When Directory radio button is selected, this is synch with Archive
	 */
	private void directoryRadioSelected() {
		if (fromDirectoryRadio.getSelection()) {
			// directory
			directoryPathField.setEnabled(true);
			browseDirectoriesButton.setEnabled(true);
			archivePathField.setEnabled(false);
			browseArchivesButton.setEnabled(false);

			updateLocationDirectory();
			directoryPathField.setFocus();
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible && fromDirectoryRadio.getSelection()) {
			directoryPathField.setFocus();
		}
		if (visible && fromArchiveRadio.getSelection()) {
			archivePathField.setFocus();
		}
	}

	/**
	 * clear the found platforms and the accepted licenses
	 */
	protected void resetFoundPlatforms() {
		platformViewer.resetContent(new AbstractRecord[0]);
		// Accepted licenses only apply to the current scan result.
		acceptedLicenses.clear();
	}


	/**
	 * @param record
	 * @param text the license text
	 */
	protected void enableLicenseTerms(AbstractRecord record, String text) {
		licenseTerms.setText(text);
		licenseTerms.setData(text);
		licenseTerms.setEnabled(true);
		// The checkbox shows whether this exact license text is already accepted; records with the
		// same text share one acceptance.
		acceptLicenseTerms.setSelection(isAcceptedLicenseTerms(text));
		acceptLicenseTerms.setEnabled(true);

		// Remembered so the checkbox handler knows which record to accept or revoke.
		acceptLicenseTermsRecord = record;
	}

	/**
	 * disable "Accept license" part
	 */
	protected void disableLicenseTerms() {
		licenseTerms.setText(""); //$NON-NLS-1$
		licenseTerms.setData(""); //$NON-NLS-1$
		licenseTerms.setEnabled(false);
		acceptLicenseTerms.setSelection(false);
		acceptLicenseTerms.setEnabled(false);

		acceptLicenseTermsRecord = null;
	}

	/**
	 * "Accept license" checkbox has been changed
	 */
	private void acceptLicenseTerms() {
		// The checkbox is only enabled while acceptLicenseTermsRecord is set, so the record is
		// non-null here.
		if (acceptLicenseTerms.getSelection()) {
			addAcceptedLicense(acceptLicenseTermsRecord);
		} else {
			removeAcceptedLicense(acceptLicenseTermsRecord);
		}
	}

	/**
	 * @param record a Platform
	 */
	private void removeAcceptedLicense(AbstractRecord record) {
		String license = record.license;
		if (license != null) {
			// addAcceptedLicense never stores duplicates, so a single removal clears the license.
			acceptedLicenses.remove(license);
		}
	}

	/**
	 * @param record a Platform
	 */
	private void addAcceptedLicense(AbstractRecord record) {
		// add accepted license
				String license = record.license;
				// Accepting a record also accepts the licenses of all its sub-records,
				// recursively.
				if ((license != null) && !isAcceptedLicenseTerms(license)) {
					acceptedLicenses.add(license);
				}

		AbstractRecord[] subRecords = record.getElements();
		if(subRecords != null){
			for(AbstractRecord subRecord : subRecords){
				addAcceptedLicense(subRecord);
			}
		}
	}

	/**
	 * @param text
	 * @return true if the specified license is accepted
	 */
	protected boolean isAcceptedLicenseTerms(String text) {
		// A null license counts as accepted.
		if (text != null && !acceptedLicenses.contains(text)) {
			return false;
		}
		return true;
	}


	/**
	 * Open a DirectoryDialog to select a directory
	 *
	 * @see org.eclipse.swt.widgets.DirectoryDialog
	 */
	protected void handleLocationDirectoryButtonPressed() {
		// FilterPath is initialised with the entered Directory path
		DirectoryDialog dialog = new DirectoryDialog(directoryPathField.getShell());
		dialog.setText(ImportMessages.Message_ImportJPK_JPF_MainPageBrowseDirectoryTitle);

		// An empty field falls back to the last browsed directory, which is static and so shared
		// by every page instance.
		String dirName = directoryPathField.getText().trim();
		if (dirName.length() == 0) {
			// FilterPath is initialised with the last directory
			dirName = previouslyBrowsedDirectory;
		}

		File path = new File(dirName);
		// The filter path is only set for an existing location; otherwise the dialog opens at its
		// default.
		if (path.exists())
			dialog.setFilterPath(new Path(dirName).toOSString());

		String selectedDirectory = dialog.open();
		if (selectedDirectory != null) {
			previouslyBrowsedDirectory = selectedDirectory;
			directoryPathField.setText(previouslyBrowsedDirectory);
		}
	}

	/**
	 * the location path in the directory Text field has changed
	 */
	protected void updateLocationDirectory() {
		String selectedDirectory = directoryPathField.getText().trim();
		updatePlatformsList(selectedDirectory, true);
	}

	/**
	 * Open a FileDialog with the allowed extensions
	 *
	 * @see org.eclipse.swt.widgets.FileDialog
	 */
	protected void handleLocationArchiveButtonPressed() {
		FileDialog dialog = new FileDialog(archivePathField.getShell());
		dialog.setFilterExtensions(getImportMasks());
		dialog.setFilterNames(getImportNames());
		dialog.setText(ImportMessages.Message_ImportJPK_JPF_MainPageBrowseArchiveTitle);

		String fileName = archivePathField.getText().trim();
		if (fileName.length() == 0) {
			// FilterPath is initialised with the last directory
			fileName = previouslyBrowsedArchive;
		}

		File path = new File(fileName);
		if (path != null) {
			// For an existing file the dialog starts in its parent directory.
			if(path.isFile()){
				path = path.getParentFile();
			}
			if(path.exists()){
				dialog.setFilterPath(path.getAbsolutePath());
			}
		}

		String selectedArchive = dialog.open();
		if (selectedArchive != null) {
			previouslyBrowsedArchive = selectedArchive;
			archivePathField.setText(previouslyBrowsedArchive);
		}
	}

	/**
	 * the location path in the archive Text field has changed
	 */
	protected void updateLocationArchive() {
		String selectedArchive = archivePathField.getText().trim();
		updatePlatformsList(selectedArchive, false);
	}

	/**
	 * Restore the previous values
	 */
	protected void restoreWidgetValues() {
		// Settings for selected tab
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			// A missing key reads as false, so directory mode is the default.
			boolean archiveSelected = settings.getBoolean(STORE_ARCHIVE_SELECTED);
			fromDirectoryRadio.setSelection(!archiveSelected);
			fromArchiveRadio.setSelection(archiveSelected);
			if (archiveSelected) {
				// setSelection does not fire selection events, so the matching handler is called
				// directly to enable the fields and scan.
				archiveRadioSelected();
			} else {
				directoryRadioSelected();
			}
		}
	}

	/**
	 * Save the user values
	 */
	public void saveWidgetValues() {
		// Settings for "from archive" selected tab
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			boolean archiveSelected = fromArchiveRadio.getSelection();
			settings.put(STORE_ARCHIVE_SELECTED, archiveSelected);
		}
	}

	/**
	 * @return the selected platforms
	 */
	public Collection<AbstractRecord> getCheckedPlatforms() {
		// Only checked elements that are also enabled count as selected.
		return platformViewer.getEnableCheckedElements();
	}

	/**
	 * @return all found platforms
	 */
	public Collection<AbstractRecord> getAllPlatforms() {
		return platformViewer.getAllElements();
	}

	/**
	 * A check state change in the viewer revalidates the page, including licenses.
	 */
	@Override
	public void checkStateChanged() {
		 updatePageState();
	}
}
