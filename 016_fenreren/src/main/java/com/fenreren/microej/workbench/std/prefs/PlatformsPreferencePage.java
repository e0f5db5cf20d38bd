package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.microej.workbench.IMicroEJWorkbench;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.import_.IImportManager;
import com.fenreren.microej.workbench.std.import_.ImportMessages;
import com.fenreren.microej.workbench.std.import_.ImportPlatformsWizard;
import com.fenreren.microej.workbench.std.microejtools.UninstallPlatforms;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.IPlatformCheckStateChangedListener;
import com.fenreren.microej.workbench.std.records.PlatformsViewer;
import com.fenreren.microej.workbench.std.records.RecordsMessages;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * MicroEJ Platform preference page
 */
public class PlatformsPreferencePage extends AbstractPreferencePage implements IPlatformCheckStateChangedListener {

	/**
	 * This page ID
	 */
	public static final String ID = "com.fenreren.microej.workbench.prefs.PlatformsPreferencePage"; //$NON-NLS-1$

	/**
	 * MicroEJ Platforms table viewer
	 */
	private PlatformsViewer platformsViewer;

	/**
	 * The updater can perform background activation or deactivation on a platform.
	 */
	private LicenseActivationUpdater updater;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.fenreren.microej.workbench.std.prefs.AbstractPreferencePage#getDescription()
	 */
	@Override
	public String getDescription() {
		return PrefMessages.Message_JPFPageDescription;
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite result = new Composite(parent, SWT.NONE);
		GridLayout resultLayout = new GridLayout();
		result.setLayout(resultLayout);

		// The button array order fixes the indexes read by getPlatformsImportButton (0),
		// getPlatformsRemoveButton (1) and getPlatformsGetUIDButton (2). Reordering it breaks
		// those accessors.
		this.platformsViewer = new PlatformsViewer(
				result,
				8,
				this,
				new ButtonCreationInfo[] {

						// 0 Import
						new ButtonCreationInfo(
								PrefMessages.Message_ButtonImport,
								null,
								new SelectionAdapter() {

									@Override
									public void widgetSelected(SelectionEvent e) {
										// The wizard gets the architecture the page holds at click
										// time, not at page creation.
										new WizardDialog(
												getShell(),
												new ImportPlatformsWizard(
														currentArchitecture, "IMPORT_JPFS_SECTION", "jpfWizard.png", ImportMessages.Message_ImportJPK_JPF_MainPageTitleJPFs, "ImportJPFsPage", ImportMessages.Message_ImportJPK_JPF_MainPageTitleJPFs, getJPFsImportManager())).open();
									}
								},
								true),

						// 1 Remove
						new ButtonCreationInfo(
								PrefMessages.Message_ButtonRemove,
								null,
								new SelectionAdapter() {

									@Override
									public void widgetSelected(SelectionEvent e) {
										handleUninstallPlatforms();
									}
								},
								false),

						// 2 Get UID
						new ButtonCreationInfo(
								PrefMessages.Message_ButtonGenerateUID,
								PrefMessages.Message_ButtonGenerateUIDTooltip,
								new SelectionAdapter() {

									@Override
									public void widgetSelected(SelectionEvent e) {
										handleGetUID();

									}
								},
								false)

				},
				true);

		// enable license activation business
		this.updater = new LicenseActivationUpdater(platformsViewer);

		// Set 'Get UID' button enablement depending from current selected platform
		platformsViewer.platformsList.addSelectionChangedListener(new ISelectionChangedListener() {

			// Get UID is enabled only when the selected record has a context whose platform is
			// non-null. handleGetUID relies on this and does no null checks of its own.
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				// by default disabled
				boolean enableGetUID = false;
				AbstractRecord selected = getSelectedRecord();
				// check current platform
				if (selected != null && selected.context != null) {
					// Every record context shown in this viewer is assumed to be an
					// IPreferenceRecordContext. Any other kind throws ClassCastException here.
					IPreferenceRecordContext context = (IPreferenceRecordContext) selected.context;
					Platform platform = context.getPlatform();
					// enable only if current platform is not null
					if (platform != null) {
						enableGetUID = true;
					}
				}
				getPlatformsGetUIDButton().setEnabled(enableGetUID);
			}
		});
		return result;
	}

	/**
	 * @return the current selected record
	 */
	private AbstractRecord getSelectedRecord() {
		return platformsViewer.getFirstSelectedRecord();
	}

	/**
	 * Open a new dialog to show generated UID for selected platform
	 */
	private void handleGetUID() {
		// open dialog
		AbstractRecord record = getSelectedRecord();

		// Record, context and platform are not null-checked here, because the button is enabled
		// only for such a selection.
		IPreferenceRecordContext context = (IPreferenceRecordContext) record.context;
		String result = context.getUID();
		// A null UID means it could not be generated, so an error is shown instead of the UID
		// dialog.
		if (result == null) {
			// Warn the user
			MessageDialog.openError(getShell(), PrefMessages.Message_CouldNotGenerateUID,
					PrefMessages.Message_CouldNotGenerateUIDDescription);
		} else {
			// open dialog to show UID
			new GeneratedUIDDialog(getShell(), result, context.getPlatform().getReleaseInfos().getVendorUrl()).open();
		}
	}

	/**
	 * @return the 'remove' button of platforms tab
	 */
	private Button getPlatformsRemoveButton() {
		return platformsViewer.extraButtons[1];
	}

	/**
	 * @return the 'get UID' button of platforms tab
	 */
	private Button getPlatformsGetUIDButton() {
		return platformsViewer.extraButtons[2];
	}

	/**
	 * @return the 'import' button of platforms tab
	 */
	private Button getPlatformsImportButton() {
		return platformsViewer.extraButtons[0];
	}

	@Override
	public void checkStateChanged() {
		// Remove is enabled only while at least one enabled record is checked.
		getPlatformsRemoveButton().setEnabled(getEnableCheckedElements().size() > 0);
	}

	/**
	 * Uninstalls the checked platforms.
	 */
	private void handleUninstallPlatforms() {
		final Collection<AbstractRecord> records = getEnableCheckedElements();
		final Shell shell = getShell();
		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(shell);
		try {
			// fork runs the runnable off the UI thread. syncExec then sends the uninstall back to
			// the display thread, because it works with the shell, and blocks the worker until it
			// returns.
			progressMonitorDialog.run(true /* fork */, true /* cancelable */, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					shell.getDisplay().syncExec(new Runnable() {

						@Override
						public void run() {
							int nbRemoved = new UninstallPlatforms().uninstallPlatForms(shell, currentArchitecture,
									records);

							// The architecture is reinitialized only when at least one platform
							// was actually removed.
							if (nbRemoved > 0) {
								// Reinitialize the MicroEJ architecture
								Activator.getDefault().microEJ.initializeArchitecture();
							}
						}
					});
				}
			});
		} catch (InterruptedException e) {
			// An interruption or a failure in the uninstall is logged only. The user gets no
			// dialog.
			Activator.log(e);
		} catch (InvocationTargetException e) {
			Activator.log(e);
		}
	}

	/**
	 * @return the collection of enable records
	 */
	private Collection<AbstractRecord> getEnableCheckedElements() {
		return platformsViewer.getEnableCheckedElements();
	}

	/**
	 * @see com.fenreren.microej.workbench.std.prefs.AbstractPreferencePage#setValidMicroEJLocation(boolean)
	 */
	@Override
	protected void setValidMicroEJLocation(boolean value) {
		super.setValidMicroEJLocation(value);
		// Import needs a valid MicroEJ location.
		getPlatformsImportButton().setEnabled(value);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.fenreren.microej.workbench.std.prefs.AbstractPreferencePage#refresh(com.fenreren.microej.workbench.std.arch.MicroEJArchitecture)
	 */
	@Override
	protected void refresh(MicroEJArchitecture<?> architecture) {
		// The superclass refreshes first, then the table is reloaded. Button states are set last
		// so they reflect the new content.
		super.refresh(architecture);
		refreshPlatforms(architecture);
		// Update the UI
		final boolean buttonsEnabled = architecture != null;
		// With no architecture there is nothing to import into or select, so these buttons are
		// disabled.
		getPlatformsImportButton().setEnabled(buttonsEnabled);
		platformsViewer.selectAll.setEnabled(buttonsEnabled);
		platformsViewer.deselectAll.setEnabled(buttonsEnabled);
		// Get UID stays disabled until a new selection event re-enables it.
		getPlatformsGetUIDButton().setEnabled(false);
		checkStateChanged();
		// This page has nothing to apply or restore, so both buttons are kept disabled.
		getApplyButton().setEnabled(false);
		getDefaultsButton().setEnabled(false);
	}

	/**
	 * @param architecture
	 */
	private void refreshPlatforms(MicroEJArchitecture<?> architecture) {
		IMicroEJWorkbench workbench = MicroEJ.getWorkbench();
		// Only get the JPFs
		AbstractRecord[] records = workbench.getPlatformsManager(2).getPlatformsTree(architecture);

		// Keep only the standalone JPF records
		List<AbstractRecord> stdRecordsList = new ArrayList<AbstractRecord>();
		// Only JPF records (of the workbench's platforms manager, std's or pro's) reach the table.
		// Other records from the tree are dropped.
		for (final AbstractRecord record : records) {
			if (RecordsMessages.Message_JPFKindName.equals(record.getKindName())) {
				stdRecordsList.add(record);
			}
		}
		AbstractRecord[] stdRecords = stdRecordsList.toArray(new AbstractRecord[stdRecordsList.size()]);
		this.platformsViewer.resetContent(stdRecords);

		// The updater is told to refresh after the table content has been replaced.
		updater.needToRefresh();

	}

	@Override
	public boolean okToLeave() {
		// The updater is stopped only when leaving is allowed. If the superclass refuses, it keeps
		// running.
		if (!super.okToLeave()) {
			return false;
		}
		exitingPage();
		return true;

	}

	@Override
	public void exitingPage() {
		super.exitingPage();
		// stop updater thread
		updater.needToStop();
	}

	@Override
	public boolean performOk() {
		// As in okToLeave, the updater is stopped only when the superclass accepts OK.
		if (!super.performOk()) {
			return false;
		}
		exitingPage();
		return true;
	}

	/**
	 * @return the manager importing JPFs (<code>.jpf</code> archives) among the import managers of the
	 *         workbench the loader gives, or <code>null</code>.
	 */
	private static IImportManager<?> getJPFsImportManager() {
		for (IImportManager<?> manager : MicroEJ.getWorkbench().getPlatformsManager(1).getImportPlatformsManagers()) {
			if (Arrays.asList(manager.getArchivesList()).contains(".jpf")) { //$NON-NLS-1$
				return manager;
			}
		}
		return null;
	}
}
