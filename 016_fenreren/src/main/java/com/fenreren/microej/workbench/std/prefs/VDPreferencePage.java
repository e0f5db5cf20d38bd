/*
 * Lists the platform records of the current architecture in a PlatformsViewer with three extra
 * buttons: import, remove and get UID. The getter helpers read these buttons by their positions 0,
 * 1 and 2 in extraButtons. A selection change enables the UID button when the first selected
 * record's context has a platform. A check-state change enables Remove when at least one enabled
 * record is checked. refresh rebuilds the list from the workbench's platforms tree, keeps only
 * VDRecord entries and signals the LicenseActivationUpdater; leaving the page or a successful OK
 * tells that updater to stop.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.microej.workbench.IMicroEJWorkbench;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.import_.ImportVDsWizard;
import com.fenreren.microej.workbench.std.microejtools.UninstallPlatforms;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.IPlatformCheckStateChangedListener;
import com.fenreren.microej.workbench.std.records.PlatformsViewer;
import com.fenreren.microej.workbench.std.records.VDRecord;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This class represents a preference page in the Eclipse preference dialog.
 * This page shows list of architecture and allows installing, uninstalling,
 * editing Platforms.
 */
public class VDPreferencePage extends AbstractPreferencePage implements IPlatformCheckStateChangedListener {

	/**
	 * The unique id of this preference page.
	 */
	public static final String ID = "com.fenreren.microej.workbench.prefs.VDPreferencePage"; //$NON-NLS-1$

	@Override
	public String getDescription() {
		return PrefMessages.Message_JPFPageDescription;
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
		Composite result = new Composite(parent, SWT.NONE);
		GridLayout resultLayout = new GridLayout();
		result.setLayout(resultLayout);

		// The order of this array sets the extraButtons indexes used by the getters: 0 import, 1
		// remove, 2 get UID. Reordering it changes which button each getter returns.
		platformsViewer = new PlatformsViewer(result, SWT.READ_ONLY, this, new ButtonCreationInfo[] {
				// import
				new ButtonCreationInfo(PrefMessages.Message_ButtonImport, null,
						new org.eclipse.swt.events.SelectionAdapter() {
					@Override
					public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
						// Opens the import wizard for the architecture currently held by the base
						// page.
						new WizardDialog(getShell(), new ImportVDsWizard(currentArchitecture)).open();
					}
				}, true),
				// remove button
				new ButtonCreationInfo(PrefMessages.Message_ButtonRemove, null,
						new org.eclipse.swt.events.SelectionAdapter() {
					@Override
					public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
						handleUninstallPlatforms();
					}
				}, false),
				// get UID button
				new ButtonCreationInfo(PrefMessages.Message_ButtonGenerateUID,
						PrefMessages.Message_ButtonGenerateUIDTooltip,
						new org.eclipse.swt.events.SelectionAdapter() {
							@Override
							public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
								handleGetUID();
							}
						}, false) }, true);
		// Created right after the viewer, because refreshPlatforms and exitingPage both call into
		// it.
		updater = new LicenseActivationUpdater(platformsViewer);

		platformsViewer.platformsList
		.addSelectionChangedListener(new org.eclipse.jface.viewers.ISelectionChangedListener() {
			@Override
			public void selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent event) {
				// refresh selection for the next operation
				AbstractRecord selected = getSelectedRecord();
				boolean enableGetUID = false;
				// With no selection, or a record whose context is not set yet, the UID button
				// stays disabled.
				if (selected == null || selected.context==null) {
					// nothing selected or no context yet
				} else {
					// Contexts in this viewer are cast to IPreferenceRecordContext, so every
					// record with a context here must carry that type.
					IPreferenceRecordContext context = (IPreferenceRecordContext) selected.context;
					Platform platform = context.getPlatform();
					if (platform != null) {
						enableGetUID = true;
					}
				}
				getPlatformsGetUIDButton().setEnabled(enableGetUID);
			}
		});
		return result;
	}

	private AbstractRecord getSelectedRecord() {
		return platformsViewer.getFirstSelectedRecord();
	}

	/**
	 * Reads the first selected record with no null check, so it relies on the button being enabled
	 * only when such a record with a context exists. getUID has three outcomes: a blank string
	 * such as two spaces shows a note that no UID is needed, null shows an error, and any other
	 * value opens a GeneratedUIDDialog.
	 */
	private void handleGetUID() {
		AbstractRecord record = getSelectedRecord();
		IPreferenceRecordContext context = ((IPreferenceRecordContext) record.context);
		String result = context.getUID();
		if ((result!=null) && result.trim().isEmpty()) {
			MessageDialog.openInformation(getShell(), PrefMessages.Message_NotRequiredGeneratedUID,
					PrefMessages.Message_NotRequiredGeneratedUIDDescription);
		} else if (result == null) {
			MessageDialog.openError(getShell(), PrefMessages.Message_CouldNotGenerateUID,
					PrefMessages.Message_CouldNotGenerateUIDDescription);
		} else {
			new GeneratedUIDDialog(getShell(), result, null).open();
		}
	}

	/**
	 * Gets the Platform Control buttons
	 */
	private Button getPlatformsRemoveButton() {
		return this.platformsViewer.extraButtons[1];
	}

	private Button getPlatformsGetUIDButton() {
		return this.platformsViewer.extraButtons[2];
	}

	private Button getPlatformsImportButton() {
		return this.platformsViewer.extraButtons[0];
	}

	@Override
	public void checkStateChanged() {
		// Remove is enabled exactly when the enabled-and-checked collection is non-empty.
		getPlatformsRemoveButton().setEnabled(getEnableCheckedElements().size() > 0);
	}

	private PlatformsViewer platformsViewer;

	private LicenseActivationUpdater updater;

	private void handleUninstallPlatforms() {
		Collection<AbstractRecord> records = getEnableCheckedElements();

		final Shell shell = getShell();
		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(shell);
		try {
			// The dialog is run forked and cancelable, but the uninstall is posted back to the
			// display thread with syncExec, so it runs on the UI thread while the worker thread
			// waits.
			progressMonitorDialog.run(true, true, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					shell.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							// uninstall checked platforms
							int nbRemoved = new UninstallPlatforms().uninstallPlatForms(shell, currentArchitecture,
									records);
							// The architecture is re-initialised only when at least one platform
							// was removed; a count of zero means nothing changed.
							if (nbRemoved > 0) {
								Activator.getDefault().microEJ.initializeArchitecture();
							}
						}
					});
				}
			});
		} catch (InterruptedException e) {
			// Interruptions and failures are only logged; the user sees no dialog.
			Activator.log(e);
		} catch (InvocationTargetException e) {
			Activator.log(e);
		}
	}

	private Collection<AbstractRecord> getEnableCheckedElements() {
		return platformsViewer.getEnableCheckedElements();
	}

	@Override
	protected void setValidMicroEJLocation(boolean value) {
		super.setValidMicroEJLocation(value);
		// The Import button follows the validity of the location, because an import needs a valid
		// location.
		getPlatformsImportButton().setEnabled(value);
	}

	@Override
	protected void refresh(MicroEJArchitecture<?> architecture) {
		super.refresh(architecture);
		refreshPlatforms(architecture);
		// Without an architecture, Import and the select-all and deselect-all buttons are
		// disabled. The UID button is reset because the list content was replaced, and Remove is
		// recomputed from the new check state.
		boolean buttonsEnabled = architecture != null;
		getPlatformsImportButton().setEnabled(buttonsEnabled);
		this.platformsViewer.selectAll.setEnabled(buttonsEnabled);
		this.platformsViewer.deselectAll.setEnabled(buttonsEnabled);
		getPlatformsGetUIDButton().setEnabled(false);
		checkStateChanged();

		// Apply and Restore Defaults are disabled again after every refresh.
		getApplyButton().setEnabled(false);
		getDefaultsButton().setEnabled(false);

	}

	private void refreshPlatforms(MicroEJArchitecture<?> architecture) {
		IMicroEJWorkbench workbench = MicroEJ.getWorkbench();
		// Only VDRecord entries from the returned tree are kept; other record types are dropped
		// before the viewer is reset.
		AbstractRecord[] records = workbench.getPlatformsManager(2)
				.getPlatformsTree(architecture);
		List<AbstractRecord> stdRecordsList = new ArrayList<AbstractRecord>();
		for (AbstractRecord record : records) {
			if (record instanceof VDRecord) {
				stdRecordsList.add(record);
			}
		}
		AbstractRecord[] stdRecords = stdRecordsList.toArray(new AbstractRecord[stdRecordsList.size()]);

		platformsViewer.resetContent(stdRecords);
		// The updater is told about the change only after the viewer holds the new records.
		updater.needToRefresh();
	}

	@Override
	public boolean okToLeave() {
		if (!super.okToLeave()) {
			return false;
		}
		// Leaving the page stops the updater through exitingPage, the same step a successful OK
		// takes.
		exitingPage();
		return true;
	}

	@Override
	public void exitingPage() {
		super.exitingPage();
		updater.needToStop();
	}

	@Override
	public boolean performOk() {
		// keep order
		if (!super.performOk()) {
			// When the base page rejects OK, exitingPage is not called and the updater keeps
			// running.
			return false;
		}
		exitingPage();
		return true;
	}

}
