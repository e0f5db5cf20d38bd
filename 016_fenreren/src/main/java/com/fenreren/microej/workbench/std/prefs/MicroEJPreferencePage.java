/*
 * Builds and drives the preference page where the user picks the MicroEJ repository location and
 * manages license keys for the current release of the loaded architecture. Each edit of the
 * location text reuses or loads an architecture and passes it to the inherited updateArchitecture.
 * The overridden refresh then reloads the license table and recomputes the button states. License
 * rows are requested from a lazily created LicensesListUpdater. updateLicenses swaps the
 * allLicenses array that the table's content provider reads and refreshes the table on the display
 * thread. Accepting or leaving the page stores the location, reinitializes the architecture when
 * it changed, imports its Eclipse plugins and stops the updater.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.EclipsePlugin;
import com.fenreren.microej.workbench.std.filesystem.nodes.LicenseManager;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.microejtools.PluginsToolBox;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class MicroEJPreferencePage extends AbstractPreferencePage {

	/**
	 * Holds the location as typed; getInstallDirectory applies portableFileToFullPath to it before
	 * use, and every edit triggers handleModifyMicroEJLocation.
	 */
	private Text installDirectory;

	private Button buttonAddLicenseKey;
	private Button buttonRemoveLicenseKey;
	private Button buttonRefreshLicenseKey;
	/**
	 * Created on first use by getUpdater and reused afterwards; exitingPage tells it to stop.
	 */
	private LicensesListUpdater updater;
	private TableViewer licensesList;
	/**
	 * Array returned by the table's content provider; it is replaced as a whole, by updateLicenses
	 * or by createContents, and never edited in place.
	 */
	private LicenseItem[] allLicenses;
	/**
	 * Enabled by updateButtons only while the text equals the stored install location.
	 */
	private Button refreshButton;


	@Override
	public String getDescription() {
		return PrefMessages.Message_MicroEJPageDescription;
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Font font = parent.getFont();
		
		Composite result= new Composite(parent, SWT.NONE);
		GridLayout resultLayout= new GridLayout();
		result.setLayout(resultLayout);
		
		// Install Location
		Group group = new Group(result, SWT.NONE);
		group.setText(PrefMessages.Message_MicroEJRepository);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite installLocationComposite = new Composite(group, SWT.NONE);
		GridLayout installLocationLayout = new GridLayout(3, false);
		installLocationLayout.marginWidth = 0;
		installLocationComposite.setLayout(installLocationLayout);
		installLocationComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		installLocationComposite.setFont(font);

		installDirectory = new Text(installLocationComposite, SWT.SINGLE | SWT.BORDER);
		installDirectory.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		installDirectory.setFont(font);
		// SWT fires modify events for programmatic setText as well as for typing, so
		// setDefaultInstallDirectory also reloads the architecture.
		installDirectory.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				handleModifyMicroEJLocation();
			}});

		Button browseButton = SWTToolBox.createPushButton(installLocationComposite, CommonMessages.Message_Browse, null);
		browseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(getShell());
				dialog.setText(PrefMessages.Message_SelectMicroEJLocation);
				dialog.setMessage(PrefMessages.Message_SelectMicroEJLocation);
				// Starts the dialog at the file getClosestFile returns for the current location; a
				// null result leaves the dialog at its default folder.
				File f = FileToolBox.getClosestFile(getInstallDirectory());
				if (f != null) {
					dialog.setFilterPath(f.getAbsolutePath());
				}
				// open returns null when the user cancels, which leaves the text unchanged.
				String newPath = dialog.open();
				if (newPath != null) {
					// The chosen path goes through workspace_loc substitution before it is shown,
					// and setting the text then fires the modify listener.
					newPath = VariablesSubstitution.substituteWellKnownVariable(newPath, "workspace_loc"); //$NON-NLS-1$
					installDirectory.setText(newPath);
				}
			}
		});
		

		refreshButton = SWTToolBox.createPushButton(installLocationComposite, PrefMessages.Message_ButtonRefresh, null);
		refreshButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reinitializes the global architecture rather than the one typed in the field;
				// updateButtons enables this button only when the field matches the stored
				// location.
				forceUpdateMicroEJLocation();
			}
		});

		// Licenses group.
		group = new Group(result, SWT.NONE);
		{
			group.setText(PrefMessages.Message_MicroEJLicenseGroup);
			group.setLayout(new GridLayout(1, false));
			group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
			group.setFont(font);
		}
		
		Composite listAndButtons = new Composite(group, SWT.NONE);
		GridLayout listAndButtonsLayout = new GridLayout(2, false);
		listAndButtonsLayout.marginWidth = 0;
		listAndButtons.setLayout(listAndButtonsLayout);
		listAndButtons.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		listAndButtons.setFont(font);
		
		licensesList = new TableViewer(listAndButtons, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE);
		Table table = licensesList.getTable();
		final GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		gridData.heightHint = SWTToolBox.pixelsHeightHint(licensesList.getControl(), 3);
		table.setLayoutData(gridData);
		TableLayout layout = new TableLayout();
		table.setLayout(layout);
		table.setHeaderVisible(true);


		// Licenses popup menu
		final Menu menu = new Menu(licensesList.getControl());
		final MenuItem copyItem = new MenuItem(menu, SWT.PUSH);
		copyItem.setText("Copy License Id");
		
		copyItem.addSelectionListener(new SelectionAdapter() {
			// One clipboard per listener, created in the instance initializer on the table's
			// display.
			Clipboard clipboard;
			{
				clipboard = new Clipboard(licensesList.getControl().getShell().getDisplay());
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				StructuredSelection selection = (StructuredSelection) licensesList.getSelection();
				LicenseItem license = (LicenseItem) selection.getFirstElement();
				// Nothing is copied when no row is selected.
				if (license == null) {
					return;
				}
				String id = license.getId();
				clipboard.setContents(new Object[] {id}, new Transfer[] {TextTransfer.getInstance()});
			}
		});
		licensesList.getControl().setMenu(menu);
		
		licensesList.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				StructuredSelection selection = (StructuredSelection) licensesList.getSelection();
				// Copy is disabled for an empty selection; this listener and the one below both
				// run on every selection change.
				copyItem.setEnabled(!selection.isEmpty());
			}
		});
		
		
		licensesList.setLabelProvider(new LicensesListLabelProvider());
		licensesList.setContentProvider(new IStructuredContentProvider() {
			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				// do nothing
			}
			
			@Override
			public void dispose() {
				// do nothing
			}
			
			@Override
			public Object[] getElements(Object inputElement) {
				// Ignores inputElement; setInput(this) only gives the viewer a non-null input, and
				// the rows are whatever allLicenses holds when the table refreshes.
				return allLicenses;
			}
		});
		
		// A single LicenseItemPattern row is the input while the columns below are created and
		// packed; allLicenses is reset to an empty array at the end of this method.
		allLicenses = new LicenseItem[] {new LicenseItemPattern()};
		licensesList.setInput(this);

		TableColumn tc;
		tc = new TableColumn(table, SWT.LEFT);
		tc.setText(PrefMessages.Message_ColumnLabelLicenseId);
		tc.pack();
		tc = new TableColumn(table, SWT.LEFT);
		tc.setText(PrefMessages.Message_ColumnLabelEdition);
		tc.pack();
		tc = new TableColumn(table, SWT.LEFT);
		tc.setText(PrefMessages.Message_ColumnLabelLicenseTags);
		tc.pack();
		// After packing, the tags column is given a fixed width measured from a sample string,
		// overriding the packed width.
		tc.setWidth(SWTToolBox.pixelsWidthHint(table, "WWWWWWWWWW")); //$NON-NLS-1$
		tc = new TableColumn(table, SWT.LEFT);
		String label2 = PrefMessages.Message_ColumnLabelDateStop;
		tc.setText(label2);
		tc.pack();
		tc = new TableColumn(table, SWT.LEFT);
		tc.setText(PrefMessages.Message_ColumnLabelPacks);
		tc.pack();
		// The packs column is likewise set to a fixed sample width.
		tc.setWidth(SWTToolBox.pixelsWidthHint(table, "WWWWWWWW")); //$NON-NLS-1$
		Composite buttonsGroup = new Composite(listAndButtons, SWT.NONE);
		buttonsGroup.setFont(font);
		GridLayout buttonsLayout = new GridLayout();
		buttonsLayout.marginHeight = 0;
		buttonsLayout.marginWidth = 0;
		buttonsGroup.setLayout(buttonsLayout);
		GridData buttonsGroupGridData = new GridData(GridData.FILL_VERTICAL);
		buttonsGroup.setLayoutData(buttonsGroupGridData);
		
		
		licensesList.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				updateSelectedLicense();
			}});
		
		buttonAddLicenseKey = SWTToolBox.createPushButton(buttonsGroup, PrefMessages.Message_ButtonAddLicense, null);
		buttonAddLicenseKey.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent evt) {
				AddLicenseDialog dialog = new AddLicenseDialog(getShell());
				int status = dialog.open();
				// Cancelling leaves everything unchanged.
				if (status == InputDialog.OK) {
					String key = dialog.getValue().trim();
					MicroEJArchitecture<?> arch = MicroEJPreferencePage.this.currentArchitecture;
					Release r;
					// The key is accepted only if an architecture is loaded, it has a current
					// release and that release's addKey returns true; any failure shows the same
					// invalid-key error.
					if (arch != null && (r = arch.getCurrentRelease()) != null && r.addKey(key)) {
						refreshLicenses();
					} else {
						MessageDialog.openError(getShell(), PrefMessages.Message_InvalidLicenseKey, PrefMessages.Message_InvalidLicenseKeyErrorDescription);
					}
				}
			}});
		
		buttonRemoveLicenseKey = SWTToolBox.createPushButton(buttonsGroup, PrefMessages.Message_ButtonRemoveLicense, null);
		buttonRemoveLicenseKey.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent evt) {
				handleRemoveSelectedLicense();
			}});
		

		buttonRefreshLicenseKey = SWTToolBox.createPushButton(buttonsGroup, PrefMessages.Message_ButtonRefresh, null);
		buttonRefreshLicenseKey.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent evt) {
				refreshLicenses();
			}});

		// Setting the text fires the modify listener, which loads the architecture for the stored
		// location before the page is shown.
		setDefaultInstallDirectory();

		// Drops the pattern row so the next table refresh shows only what updateLicenses supplies.
		allLicenses = new LicenseItem[0];
		return result;
	}





	@Override
	public void dispose() {
		super.dispose();
	}


	private void handleRemoveSelectedLicense() {
		LicenseItem item = getSelectedItem();
		// Rows without a license manager cannot be removed and are ignored.
		if (item == null || item.manager == null) {
			return;
		}
		boolean success = item.manager.remove(item.infos);
		// The list is reloaded only when the manager reports a successful removal.
		if (success) {
			refreshLicenses();
		}
	}

	private LicenseItem getSelectedItem() {
		IStructuredSelection selection = (IStructuredSelection) licensesList.getSelection();
		// Returns null when nothing is selected.
		return (LicenseItem) selection.getFirstElement();
	}


	private void updateSelectedLicense() {
		LicenseItem license = getSelectedItem();

		// Narrows the remove button to the selected row: its manager must exist and allow adding
		// or removing licenses.
		boolean removable = license != null && license.manager != null && license.manager.canAddOrRemoveLicense();
		buttonRemoveLicenseKey.setEnabled(removable);
	}




	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Rewriting the text fires the modify listener, so the page reloads the architecture for
		// the stored location.
		setDefaultInstallDirectory();
	}
	
	
	private void setDefaultInstallDirectory() {
		String installDir = GlobalPreferences.getInstallLocation();
		installDirectory.setText(installDir);
	}

	
	@Override
	public boolean performOk() {
		// Stops at once when the base page rejects the values, leaving the stored location
		// untouched.
		if (super.performOk()== false) {
			return false;
		}
		String directory = installDirectory.getText();
		GlobalPreferences.setInstallLocation(directory);

		// Reinitializes and imports plugins only when the page's architecture differs from the
		// current one, so accepting an unchanged location does no import.
		if (MicroEJArchitecture.isSameThanCurrent(currentArchitecture) == false) {
			Activator.getDefault().microEJ.initializeArchitecture();
			// Import plugins
			// - init progress bar.
			ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
			try {
				// Runs forked and cancelable, and the runnable reads the freshly initialized
				// architecture, not the page's field; exceptions and cancellation are only
				// printed, and the method still returns true.
				progressMonitorDialog.run(true, true, new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						// re-create list of features and plugins from the preferences
						MicroEJArchitecture<?> newArch = MicroEJArchitecture.getArchitecture();

						Release currentRelease = newArch.getCurrentRelease();
						// With no current release there is nothing to import and no restart
						// prompt.
						if (currentRelease != null) {
							EclipsePlugin[] eclipsePlugins = currentRelease.allEclipsePlugins();

							// proceed with the plugins
							if (PluginsToolBox.importPlugins(monitor, eclipsePlugins)) {
								// ask for a new restart
								PluginsToolBox.askToRestart(getShell());
							}
						}
					}
				});
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Stops the license updater so that queued table updates are dropped.
		exitingPage();

		return true;
	}

	@Override
	public boolean okToLeave() {
		if (super.okToLeave() == false) {
			return false;
		}
		// Leaving the page always applies it, so switching pages stores the location and may
		// import plugins just as OK does; leaving is then allowed whatever performOk returns.
		performOk();
		return true;
	}

	private void handleModifyMicroEJLocation() {
		String dir = getInstallDirectory();
		MicroEJArchitecture<?> currentInstalledArchitecture = MicroEJArchitecture.getArchitecture();
		MicroEJArchitecture<?> architecture;
		// Reuses the installed architecture when the field points at its location, so retyping the
		// saved path avoids a reload; any other text loads an architecture from that directory.
		if (currentInstalledArchitecture != null && currentInstalledArchitecture.isSameLocation(new File(dir))) {
			architecture = currentInstalledArchitecture;
		} else {
			architecture = MicroEJArchitecture.loadMicroEJArchitecture(dir, false);
		}
		updateArchitecture(architecture);
	}

	private void forceUpdateMicroEJLocation() {
		Activator.getDefault().microEJ.initializeArchitecture();
		refresh(currentArchitecture);
	}

	@Override
	protected void noArchitecture() {
		// A location that isEmptyMicroEJInstallLocation accepts keeps the page valid and clears it
		// through refresh(null); any other location that yielded no architecture marks the page
		// invalid and shows the architecture error text.
		String dir = getInstallDirectory();
		if (MicroEJArchitecture.isEmptyMicroEJInstallLocation(dir)) {
			setValid(true);
			refresh(null);
		} else {
			setValid(false);
			setErrorMessage(MicroEJArchitecture.getInvalidArchitectureErrorDescription());
		}
	}
	
	private String getInstallDirectory() {
		String value = installDirectory.getText();
		value = VariablesSubstitution.portableFileToFullPath(value);
		return value;
	}

	private void refreshLicenses() {
		// Uses the page's current architecture; when none is loaded, a null release is passed on.
		MicroEJArchitecture arch = this.currentArchitecture;
		Release release;
		if (arch != null) {
			release = arch.getCurrentRelease();
		} else {
			release = null;
		}
		refreshLicenses(release);
	}

	@Override
	protected void refresh(MicroEJArchitecture<?> architecture) {
		// The base refresh runs first, then a license reload is requested and the button states
		// are recomputed for the same architecture.
		super.refresh(architecture);

		refreshLicenses();
		updateButtons(architecture);
	}

	protected void updateButtons(MicroEJArchitecture<?> architecture) {
		// A null or empty architecture disables add, remove and license refresh.
		boolean emptyArch = architecture == null || architecture.isEmpty();

		// Init add/remove button to the right state
		boolean addRemoveEnable = false;
		// Add and remove are enabled together if any manager of the current release allows
		// changes; later selection changes narrow the remove button through updateSelectedLicense.
		if (emptyArch == false) {
			// architecture is loaded => check if one of its licenses manager can add or remove licenses
			LicenseManager[] allLicenseManagers = architecture.getCurrentRelease().allLicenseManagers();
			for (LicenseManager licenseManager : allLicenseManagers) {
				if (licenseManager.canAddOrRemoveLicense()) {
					addRemoveEnable = true;
					break;
				}
			}
		}

		buttonAddLicenseKey.setEnabled(addRemoveEnable);
		buttonRemoveLicenseKey.setEnabled(addRemoveEnable);
		buttonRefreshLicenseKey.setEnabled(!emptyArch);
		String installDir = GlobalPreferences.getInstallLocation();
		// Compares the raw text, before portableFileToFullPath, with the stored value.
		refreshButton.setEnabled(installDirectory.getText().equals(installDir));
	}
	
	
	/**
	 * Update the list of licenses
	 */
	public void refreshLicenses(Release release) {
		assert release != null;
		// Hands the release to the page's single updater, which loads the rows asynchronously.
		getUpdater().needToRefresh(release);
	}
	
	/**
	 * Get the asynchronous updater
	 */
	public LicensesListUpdater getUpdater() {
		// Created lazily, so one instance serves every refresh as well as the stop in exitingPage.
		if (updater == null) {
			updater = new LicensesListUpdater(this);
		}
		return updater;
	}
	
	/**
	 * Set the new list to display
	 * If the selected item is still present, updates the UI and automatically selects the previous selection,
	 * Otherwise selects the first item of the new list
	 */
	public void updateLicenses (final AsynchronousPageUpdater updater, final LicenseItem[] newLicenses) {
		// Assigned on the calling thread before the UI update runs, so the refresh below reads the
		// new array.
		this.allLicenses = newLicenses;
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Results delivered after the updater was stopped, as exitingPage does, are
				// dropped.
				if (updater.isStopped()) {
					return;
				}
				
				// The selection is read before the refresh so that it can be restored afterwards.
				LicenseItem previousSelectedItem = getSelectedItem();
				licensesList.refresh();
				LicenseItem currentSelectedItem = null;
				
				if (previousSelectedItem != null) {
					// Matches by identity, so only the same LicenseItem instance stays selected;
					// if the selected row is absent from a two-item list, newLicenses[0] is
					// selected, and an empty list leaves no selection and skips
					// updateSelectedLicense.
					for (int i = newLicenses.length ; --i >= 0 ; ) {
						if (newLicenses[i] == previousSelectedItem) {
							currentSelectedItem = previousSelectedItem;
						}
					}
				}
				
				if (currentSelectedItem == null && newLicenses.length > 0) {
					currentSelectedItem = newLicenses[0];
				}
				if (currentSelectedItem != null) {
					licensesList.setSelection(new StructuredSelection(currentSelectedItem));
					updateSelectedLicense();
				}
			}});
	}

	@Override
	public void exitingPage() {
		super.exitingPage();
		// Stops the updater after the base exit so later license results are ignored.
		getUpdater().needToStop();
	}	
	
}
