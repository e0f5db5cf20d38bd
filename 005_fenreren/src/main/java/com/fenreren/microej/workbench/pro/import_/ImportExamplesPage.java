/*
 * Wizard page that lets the user choose a directory or an archive, collects example records from
 * it through an ImportHelper and lists them, all checked, in a PlatformsViewer. Every change to a
 * path field, radio button or check state ends in updatePageState, which asks
 * importHelper.checkImport about the checked records and sets the message and page completion from
 * its answer. Collection runs in the wizard container's progress context, and lastPath with
 * lastModified keeps the same unchanged file from being collected twice. createControl must run
 * first, because platformViewer only exists after it.
 */
package com.fenreren.microej.workbench.pro.import_;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitectureConstants;
import com.fenreren.microej.workbench.std.import_.IImportManager;
import com.fenreren.microej.workbench.std.import_.ImportExamplesManager;
import com.fenreren.microej.workbench.std.import_.ImportHelper;
import com.fenreren.microej.workbench.std.import_.ImportMessages;
import com.fenreren.microej.workbench.std.import_.Message;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.IPlatformCheckStateChangedListener;
import com.fenreren.microej.workbench.std.records.PlatformsViewer;
import com.fenreren.microej.workbench.std.support.Collector;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.support.RunnableWithProgressOperation;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;
import com.fenreren.microej.workbench.std.tools.ListToolBox;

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
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.wizard.WizardPage;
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
 * The page passes itself to its PlatformsViewer as the listener argument, and checkStateChanged
 * re-validates the page.
 */
public class ImportExamplesPage extends WizardPage implements IPlatformCheckStateChangedListener, MicroEJArchitectureConstants {

	/**
	 * Key under which saveWidgetValues stores whether the archive radio was selected;
	 * restoreWidgetValues reads it back to choose the initial mode.
	 */
	private static final String STORE_ARCHIVE_SELECTED = "ImportJavaPlatformsPage.STORE_ARCHIVE_SELECTED"; //$NON-NLS-1$

	/**
	 * May be null; createJPFsRoot then disables every input control and sets an error message.
	 */
	protected MicroEJArchitecture<?> architecture;

	/**
	 * Directory radio button
	 */
	protected Button fromDirectoryRadio;

	/**
	 * Directory path field
	 */
	protected Text directoryPathField;

	/**
	 * Directory browse button
	 */
	protected Button browseDirectoriesButton;

	/**
	 * Archive radio button
	 */
	protected Button fromArchiveRadio;

	/**
	 * Archive path field
	 */
	protected Text archivePathField;

	/**
	 * Archive browse button
	 */
	protected Button browseArchivesButton;

	/**
	 * Created in createControl and null until then, so resetFoundPlatforms, updatePlatformsList
	 * and updatePageState all need createControl to have run.
	 */
	protected PlatformsViewer platformViewer;

	/**
	 * Path of the last collection request, paired with lastModified; an empty request also stores
	 * its path here.
	 */
	protected String lastPath;

	/**
	 * Value of File.lastModified for lastPath, which java.io.File reports as 0 for a missing file;
	 * a request with the same path and the same value skips collection.
	 */
	protected long lastModified;

	/** Previously selected directory. */
	protected static String previouslyBrowsedDirectory = ""; //$NON-NLS-1$

	/** Previously selected Archive. */
	protected static String previouslyBrowsedArchive = ""; //$NON-NLS-1$

	/** The import helper. */
	protected ImportHelper importHelper;

	/**
	 * Instantiates a new import examples page.
	 *
	 * @param architecture the architecture where to import the examples
	 */
	@SuppressWarnings("nls")
	public ImportExamplesPage(MicroEJArchitecture<?> architecture) {
		// The page has no image of its own; the title and description come from ImportMessages.
		super("ImportExamplesPage", ImportMessages.Message_ImportExamplesTitle, //$NON-NLS-1$
				null);
		this.architecture = architecture;

		// The page stays incomplete until a collection succeeds and updatePageState accepts the
		// checked records.
		setPageComplete(false);
		setDescription(ImportMessages.Message_ImportExamplesMainPageDescription);

		// The helper gets a single ImportExamplesManager, and the archive extensions and names for
		// the file dialog are read from importHelper.importManagers.
		this.importHelper = new ImportHelper();
		Collection<IImportManager> importManagers = new ArrayList<>();
		importManagers.add(new ImportExamplesManager());
		this.importHelper.setImportManagers(importManagers);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite workArea = new Composite(parent, SWT.NONE);
		workArea.setLayout(new GridLayout());
		workArea.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		// The path controls are built before the viewer, so they sit above it in the one-column
		// work area.
		createJPFsRoot(workArea);
		platformViewer = new PlatformsViewer(workArea, 10, this, new ButtonCreationInfo[] {}, false, ImportMessages.Message_Examples);
		// createJPFsRoot sets an error when the architecture is null or read-only; restoring is
		// then skipped, so no radio is selected and no collection starts.
		if (getErrorMessage() == null) {
			// Restoring selects one radio and runs its handler, which starts the first collection
			// from that field.
			restoreWidgetValues();
		}
		Dialog.applyDialogFont(workArea);
		setControl(workArea);

	}

	protected AbstractRecord[] getAllRootRecords() {
		return ListToolBox.toArray(AbstractRecord.class, getAllRootRecordsList());
	}

	protected List<AbstractRecord> getAllRootRecordsList() {
		return Arrays.asList(platformViewer.rootRecords);
	}

	protected void updatePlatformsList(final String path, boolean directory) {
		final File file;
		// An empty or null path clears the listed records and restores the description;
		// lastModified is left as it was.
		if (path == null || path.length() == 0) {
			// nothing
			setMessage(getDescription());
			resetFoundPlatforms();
			updatePageState();
			lastPath = path;
			return;
		}

		file = new File(path);

		// are we restoring the cached root records?
		long modified = file.lastModified();
		// Skips collection when nothing has changed, for example when a radio is re-selected while
		// its field still holds the path and the file's modification time is the same as last
		// time.
		if (path.equals(lastPath) && lastModified == modified) {
			// Platforms list already renewed
			return;
		}

		// The cache is updated before validation, so an invalid path that comes back with the same
		// modification time is skipped and keeps its warning.
		lastPath = path;
		lastModified = modified;
		resetFoundPlatforms();

		// The directory flag picks the check: directory mode needs an existing directory and
		// archive mode needs an existing file; anything else is a warning.
		if (directory ? !file.isDirectory() : !file.isFile()) {
			setMessage(ImportMessages.Message_ImportErrorInvalidPath, IMessageProvider.WARNING);
			setPageComplete(false);
			return;
		}

		RunnableWithProgressOperation<Collection<AbstractRecord>> collect;
		// The runnable collects from the single chosen file and wraps an OperationException in
		// InvocationTargetException so that it can leave the container's run.
		collect = new RunnableWithProgressOperation<Collection<AbstractRecord>>() {

			/**
			 * {@inheritDoc}
			 *
			 * @see java.util.concurrent.Callable#call()
			 */
			@Override
			public Collection<AbstractRecord> call() throws InvocationTargetException {
				IProgressMonitor monitor = getContext();

				monitor.beginTask(ImportMessages.Message_ImportCollecting, IProgressMonitor.UNKNOWN);

				Collection<AbstractRecord> recordsList;
				try {
					recordsList = ImportExamplesPage.this.importHelper.collect(ImportExamplesPage.this.architecture, new File[] { file }, monitor);
				} catch (OperationException e) {
					throw new InvocationTargetException(e);
				}
				return recordsList;

			}

		};

		try {
			// Runs forked and cancelable; a cancel arrives as InterruptedException and stops here.
			getContainer().run(true, true, collect);
		} catch (InvocationTargetException e) {
			try {
				// An OperationException cause stops here with an error message; other causes are
				// logged and stop here too.
				OperationException exception = (OperationException) e.getCause();
				setMessage("Corrupted archive in the current selection (" + exception.getMessage() + ")", IMessageProvider.ERROR);
				setPageComplete(false);
				return;
			} catch (ClassCastException cce) {
				Activator.log(e.getMessage(), e);
				setPageComplete(false);
				return;
			}
		} catch (InterruptedException e1) {
			// cancelled
			setPageComplete(false);
			return;
		}

		// Collect is OK
		Collection<AbstractRecord> recordsList = collect.getResult();

		// Add all records in tree
		platformViewer.resetContent(recordsList.toArray(new AbstractRecord[recordsList.size()]));

		platformViewer.refresh();
		// Every collected record starts checked, so by default all of them are imported.
		platformViewer.checkAll();
		platformViewer.platformsList.expandAll();

		// Reset selection on first node
		if (platformViewer.rootRecords.length > 0) {
			// Selects the first root record so the tree opens with a selection.
			platformViewer.platformsList.setSelection(new TreeSelection(new TreePath(new Object[] { platformViewer.rootRecords[0] })));
		}

		updatePageState();

	}

	protected void updatePageState() {
		// Both messages are cleared first; checkImport's answer, if any, then sets the only
		// message.
		setErrorMessage(null);
		setMessage(null);

		Collection<AbstractRecord> allPlatforms = getAllExamples();
		// Clears the erroneous flag on every record that is not grayed, so flags from an earlier
		// check do not remain before checkImport runs; grayed records keep their flag.
		for (AbstractRecord record : allPlatforms) {
			if (!record.isGrayed()) {
				record.setErroneous(false);
			}
		}
		Collection<AbstractRecord> selectedPlatforms = getCheckedExamples();
		Message message = importHelper.checkImport(architecture, selectedPlatforms);

		// Refresh the platforms list
		platformViewer.refresh();

		if (message != null) {
			int messageType = message.getMessageType();
			setMessage(message.getMessage(), messageType);
			// With a message, the page is complete only when at least one record is checked and
			// the message is a warning. An error with three checked records gives false, a warning
			// with none checked gives false, and a warning with two checked gives true.
			setPageComplete(selectedPlatforms.size() != 0 && messageType == IMessageProvider.WARNING);

		} else {
			// With no message the page is complete, whatever the number of checked records.
			setPageComplete(true);
		}
	}

	/**
	 * Gets the import masks.
	 *
	 * @return the import masks
	 */
	protected String[] getImportMasks() {
		// Build one mask per archive extension, plus a combined one when there are several
		Collection<String> archivesList = getArchivesList();
		// The do loop reads archives[0] before testing anything, so at least one extension is
		// needed.
		int archivesListLength = archivesList.size();
		String[] archives = archivesList.toArray(new String[archivesListLength]);
		boolean addAllChoice = archivesListLength > 1;

		// Slot 0 is kept for the combined mask when there are several extensions. With extensions
		// ".x" and ".y" the result is "*.x;*.y", "*.x", "*.y"; with only ".x" it is just "*.x".
		int offset = addAllChoice ? 1 : 0;
		String[] result = new String[archivesListLength + offset];

		int i = 0;
		StringBuffer sb = new StringBuffer();
		// The while test appends ';' only when another item follows; the comparison with null is
		// always true and serves just to chain that append.
		do {
			String archiveMask = new StringBuffer().append('*').append(archives[i]).toString();
			result[offset++] = archiveMask;
			sb.append(archiveMask);
		} while ((++i < archivesListLength) && sb.append(';') != null);

		if (addAllChoice) {
			result[0] = sb.toString();
		}
		return result;
	}

	/**
	 * Gets the archives list.
	 *
	 * @return the archives list
	 */
	private Collection<String> getArchivesList() {
		// Collector.collectNoException runs the call over importHelper.importManagers, and each
		// call turns its context's getArchivesList array into a list.
		return Collector.collectNoException(new Collector<String, IImportManager, Exception>() {
			@Override
			public List<String> call() throws Exception {
				return Arrays.asList(getContext().getArchivesList());
			}
		}, this.importHelper.importManagers);
	}

	/**
	 * Gets the archives name list.
	 *
	 * @return the archives name list
	 */
	private Collection<String> getArchivesNameList() {
		// Same gathering as getArchivesList, but for display names; both lists must come out in
		// the same order to be paired by index.
		return Collector.collectNoException(new Collector<String, IImportManager, Exception>() {
			@Override
			public List<String> call() throws Exception {
				return Arrays.asList(getContext().getArchivesNameList());
			}
		}, this.importHelper.importManagers);
	}

	/**
	 * Gets the import names.
	 *
	 * @return the import names
	 */
	@SuppressWarnings("nls")
	protected String[] getImportNames() {
		// Merge archives list and archive name list
		Collection<String> archivesList = getArchivesList();
		Collection<String> archivesNameList = getArchivesNameList();

		// Names are paired with extensions by index, so the two lists must have equal length; the
		// assert checks this only when assertions are enabled.
		assert (archivesList.size() == archivesNameList.size());

		int archivesListLength = archivesList.size();
		String[] archives = archivesList.toArray(new String[archivesListLength]);
		String[] archivesName = archivesNameList.toArray(new String[archivesListLength]);
		// Produces the same layout as getImportMasks so that FileDialog pairs each name with its
		// mask. With names "X", "Y" and extensions ".x", ".y" the result is "All archives (*.x,
		// *.y)", "X (*.x)", "Y (*.y)".
		boolean addAllChoice = archivesListLength > 1;

		int offset = addAllChoice ? 1 : 0;
		String[] result = new String[archivesListLength + offset];

		StringBuffer sb = new StringBuffer("All archives (");
		int i = 0;
		do {
			String value = new StringBuffer().append(archivesName[i]).append(" (*").append(archives[i]).append(')').toString();
			result[offset++] = value;

			sb.append('*').append(archives[i]);
		} while ((++i < archivesListLength) && sb.append(", ") != null);
		if (addAllChoice) {
			result[0] = sb.append(')').toString();
		}
		return result;
	}

	/**
	 * Creates the platforms root
	 *
	 * @param workArea
	 */
	@SuppressWarnings("nls")
	private void createJPFsRoot(Composite workArea) {
		// contentsGroup
		Composite jpfGroup = new Composite(workArea, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Three columns give two rows of radio, path field and browse button.
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		layout.marginWidth = 0;
		jpfGroup.setLayout(layout);
		jpfGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL));

		// select archive or directory
		fromDirectoryRadio = new Button(jpfGroup, SWT.RADIO);
		fromDirectoryRadio.setText(ImportMessages.Message_ImportJPK_JPF_MainPageRadioSelectDirectory);

		// location path
		this.directoryPathField = new Text(jpfGroup, SWT.BORDER);
		this.directoryPathField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL));

		// browse directory button
		this.browseDirectoriesButton = new Button(jpfGroup, SWT.PUSH);
		this.browseDirectoriesButton.setText(ImportMessages.Message_ImportJPK_JPF_MainPageButtonBrowse);
		setButtonLayoutData(this.browseDirectoriesButton);

		// select a archive
		this.fromArchiveRadio = new Button(jpfGroup, SWT.RADIO);
		this.fromArchiveRadio.setText(ImportMessages.Message_ImportJPK_JPF_MainPageRadioSelectArchive);

		// location path
		this.archivePathField = new Text(jpfGroup, SWT.BORDER);
		this.archivePathField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL));

		// browse archive button
		this.browseArchivesButton = new Button(jpfGroup, SWT.PUSH);
		this.browseArchivesButton.setText(ImportMessages.Message_ImportJPK_JPF_MainPageButtonBrowse);
		setButtonLayoutData(this.browseArchivesButton);

		MicroEJArchitecture<?> arch = this.architecture;
		// With no architecture, or a read-only one, every input is disabled; the listeners below
		// are still attached.
		if ((arch == null) || arch.isReadOnly()) {
			setErrorMessage(ImportMessages.Message_ImportJPK_JPF_MainPageInvalidArchitecture);
			this.fromDirectoryRadio.setEnabled(false);
			this.fromArchiveRadio.setEnabled(false);
			this.directoryPathField.setEnabled(false);
			this.archivePathField.setEnabled(false);
			this.browseDirectoriesButton.setEnabled(false);
			this.browseArchivesButton.setEnabled(false);
		}

		this.browseDirectoriesButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleLocationDirectoryButtonPressed();
			}
		});
		this.browseArchivesButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleLocationArchiveButtonPressed();
			}
		});
		// Each text change, including setText from the browse dialogs, starts a new collection for
		// the trimmed field text.
		this.directoryPathField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateLocationDirectory();
			}
		});
		this.archivePathField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateLocationArchive();
			}
		});
		this.fromDirectoryRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				directoryRadioSelected();
			}
		});
		this.fromArchiveRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				archiveRadioSelected();
			}
		});
	}

	private void archiveRadioSelected() {
		// Radio buttons also send a selection event when they are deselected; this guard lets only
		// the newly selected mode act.
		if (this.fromArchiveRadio.getSelection()) {
			this.directoryPathField.setEnabled(false);
			this.browseDirectoriesButton.setEnabled(false);

			this.archivePathField.setEnabled(true);
			this.browseArchivesButton.setEnabled(true);
			// Switching mode re-runs collection from this mode's field, so the list always matches
			// the active source.
			updateLocationArchive();
			archivePathField.setFocus();
		}
	}

	private void directoryRadioSelected() {
		if (this.fromDirectoryRadio.getSelection()) {
			this.directoryPathField.setEnabled(true);
			this.browseDirectoriesButton.setEnabled(true);

			this.archivePathField.setEnabled(false);
			this.browseArchivesButton.setEnabled(false);
			updateLocationDirectory();
			directoryPathField.setFocus();
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Focus goes to the path field of whichever mode is selected.
		if (visible && this.fromDirectoryRadio.getSelection()) {
			this.directoryPathField.setFocus();
		}
		if (visible && this.fromArchiveRadio.getSelection()) {
			this.archivePathField.setFocus();
		}
	}

	protected void resetFoundPlatforms() {
		platformViewer.resetContent(new AbstractRecord[0]);
	}

	protected void handleLocationDirectoryButtonPressed() {
		DirectoryDialog dialog = new DirectoryDialog(this.directoryPathField.getShell());
		dialog.setText(ImportMessages.Message_ImportJPK_JPF_MainPageBrowseDirectoryTitle);

		String dirName = this.directoryPathField.getText().trim();
		// An empty field falls back to the last directory browsed in any instance, because the
		// field is static.
		if (dirName.length() == 0) {
			dirName = previouslyBrowsedDirectory;
		}

		File path = new File(dirName);
		// The starting folder is set only for a path that exists.
		if (path.exists()) {
			dialog.setFilterPath(new Path(dirName).toOSString());
		}

		String selectedDirectory = dialog.open();
		// A cancelled dialog returns null and leaves the field as it was; otherwise setText fires
		// the modify listener and starts collection.
		if (selectedDirectory != null) {
			previouslyBrowsedDirectory = selectedDirectory;
			this.directoryPathField.setText(previouslyBrowsedDirectory);
		}
	}

	protected void updateLocationDirectory() {
		String selectedDirectory = this.directoryPathField.getText().trim();
		updatePlatformsList(selectedDirectory, true);
	}

	protected void handleLocationArchiveButtonPressed() {
		FileDialog dialog = new FileDialog(this.archivePathField.getShell());
		// Masks and names are parallel arrays built in the same order, so each filter name matches
		// its mask.
		dialog.setFilterExtensions(getImportMasks());
		dialog.setFilterNames(getImportNames());
		dialog.setText(ImportMessages.Message_ImportJPK_JPF_MainPageBrowseArchiveTitle);

		String fileName = this.archivePathField.getText().trim();
		if (fileName.length() == 0) {
			fileName = previouslyBrowsedArchive;
		}

		File path = new File(fileName);
		if (path != null) {
			// A path naming an existing file is replaced by its parent, so the dialog opens in the
			// folder that contains it.
			if (path.isFile()) {
				path = path.getParentFile();
			}

			if (path.exists()) {
				dialog.setFilterPath(path.getAbsolutePath());
			}
		}

		String selectedArchive = dialog.open();
		if (selectedArchive != null) {
			previouslyBrowsedArchive = selectedArchive;
			this.archivePathField.setText(previouslyBrowsedArchive);
		}
	}

	protected void updateLocationArchive() {
		String selectedArchive = this.archivePathField.getText().trim();
		updatePlatformsList(selectedArchive, false);
	}

	/**
	 * Set the initial widget values in the UI.
	 */
	protected void restoreWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			// getBoolean returns false for a missing key, so the first use of the page opens in
			// directory mode.
			boolean archiveSelected = settings.getBoolean(STORE_ARCHIVE_SELECTED);
			this.fromDirectoryRadio.setSelection(!archiveSelected);
			this.fromArchiveRadio.setSelection(archiveSelected);
			if (archiveSelected) {
				// Setting a radio's selection in code sends no selection event, so the matching
				// handler is called here directly.
				archiveRadioSelected();
			} else {
				directoryRadioSelected();
			}
		}
	}

	/**
	 * Store the UI widget values in the dialog settings.
	 */
	public void saveWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			// Called from the wizard's performFinish, so the mode is remembered only after a
			// finished import.
			settings.put(STORE_ARCHIVE_SELECTED, this.fromArchiveRadio.getSelection());
		}
	}

	/**
	 * Gets the checked examples.
	 *
	 * @return the checked examples
	 */
	public Collection<AbstractRecord> getCheckedExamples() {
		// These records are both checked by updatePageState and imported by the wizard.
		return platformViewer.getEnableCheckedElements();
	}

	/**
	 * Gets all the examples.
	 *
	 * @return all the examples
	 */
	public Collection<AbstractRecord> getAllExamples() {
		return platformViewer.getAllElements();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.fenreren.microej.workbench.std.records.IPlatformCheckStateChangedListener#checkStateChanged()
	 */
	@Override
	public void checkStateChanged() {
		// Each check change re-runs the whole validation, including resetting the erroneous flags.
		updatePageState();
	}

}
