/*
 * Lists only the JPF records of the current architecture's platform tree, and offers import,
 * uninstall and UID generation for them. createContents creates a PlatformsViewer whose extra
 * buttons are import, remove and UID in that order, read back through extraButtons indices 0, 1
 * and 2. It also creates a LicenseActivationUpdater over the same viewer. refresh repopulates the
 * viewer, notifies the updater and resets the button states, after which selection events drive
 * the UID button and check events drive remove. refresh depends on the fields that createContents
 * sets, and okToLeave and performOk both end in exitingPage, which stops the updater.
 */
package com.fenreren.microej.workbench.pro.prefs;

import com.fenreren.microej.workbench.IMicroEJWorkbench;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.pro.import_.ImportJPFsWizard;
import com.fenreren.microej.workbench.pro.records.JPFRecord;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.microejtools.UninstallPlatforms;
import com.fenreren.microej.workbench.std.prefs.AbstractPreferencePage;
import com.fenreren.microej.workbench.std.prefs.GeneratedUIDDialog;
import com.fenreren.microej.workbench.std.prefs.IPreferenceRecordContext;
import com.fenreren.microej.workbench.std.prefs.LicenseActivationUpdater;
import com.fenreren.microej.workbench.std.prefs.PrefMessages;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.IPlatformCheckStateChangedListener;
import com.fenreren.microej.workbench.std.records.PlatformsViewer;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.IWizard;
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
 * Preference Dialog to import platforms and activate platforms.
 */
public class PlatformsPreferencePage extends AbstractPreferencePage implements IPlatformCheckStateChangedListener {

	/**
	 * The Page ID.
	 */
	public static final String ID = "com.fenreren.microej.workbench.prefs.PlatformsPreferencePage";



	@Override
	public String getDescription() {
		return PrefMessagesPro.Message_JPFPageDescription;
	}

	/** The platforms viewer. */
	private PlatformsViewer platformsViewer;

	/** The updater. */
	private LicenseActivationUpdater updater;

	/**
	 * The ButtonCreationInfo order defines the extraButtons indices used by the three button
	 * getters, so adding a button anywhere but the end shifts them.
	 */
	@Override
	protected Control createContents(Composite parent) {

		// Create the content composite
		Composite result = new Composite(parent, SWT.NONE);
		GridLayout resultLayout = new GridLayout();
		result.setLayout(resultLayout);

		// Create the platforms viewer
		platformsViewer = new PlatformsViewer(
				result,
				8,
				this,
				new ButtonCreationInfo[] {
						new ButtonCreationInfo(PrefMessages.Message_ButtonImport, null, new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								// currentArchitecture is read at click time, so the wizard gets
								// the superclass value current at that moment; refresh disables
								// this button when its architecture argument is null.
								IWizard wizard = new ImportJPFsWizard(currentArchitecture);
								new WizardDialog(getShell(), wizard).open();
							}
						}, true),
						new ButtonCreationInfo(PrefMessages.Message_ButtonRemove, null, new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								handleUninstallPlatforms();
							}
						}, false),
						new ButtonCreationInfo(PrefMessages.Message_ButtonGenerateUID, PrefMessages.Message_ButtonGenerateUIDTooltip, new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								handleGetUID();
							}
						}, false)
				},
				true);

		// Create the updater
		updater = new LicenseActivationUpdater(platformsViewer);

		// Add the selection listener to update the generateUID button
		platformsViewer.platformsList.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The UID button is enabled only for a selected record whose context yields a
				// non-null Platform; a null selection or a null context keeps it disabled.
				AbstractRecord selected = getSelectedRecord();
				boolean enableGetUID = false;
				if (selected != null && selected.context != null) {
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
	 * Show the Get UID dialog.
	 */
	private void handleGetUID() {
		// There are no null checks here, because the UID button is enabled only after the
		// selection listener has confirmed a record, a context and a platform.
		AbstractRecord record = getSelectedRecord();
		IPreferenceRecordContext context = (IPreferenceRecordContext) record.context;
		String result = context.getUID();
		// There are three outcomes. A blank string such as "  " trims to empty and means no UID is
		// required. Null means generation failed. Any other string, such as "ABC", is shown in
		// GeneratedUIDDialog. The null guard in this first test keeps trim from being called on
		// null.
		if (result != null && result.trim().isEmpty()) {
			MessageDialog.openInformation(getShell(),
					PrefMessages.Message_NotRequiredGeneratedUID,
					PrefMessages.Message_NotRequiredGeneratedUIDDescription);
		} else if (result == null) {
			MessageDialog.openError(getShell(),
					PrefMessages.Message_CouldNotGenerateUID,
					PrefMessages.Message_CouldNotGenerateUIDDescription);
		} else {
			new GeneratedUIDDialog(getShell(), result, null).open();
		}
	}

	/**
	 * Returns the platforms remove button.
	 *
	 * @return the platforms remove button
	 */
	private Button getPlatformsRemoveButton() {
		return platformsViewer.extraButtons[1];
	}

	/**
	 * Returns the platforms get UID button.
	 *
	 * @return the platforms get UID button.
	 */
	private Button getPlatformsGetUIDButton() {
		return platformsViewer.extraButtons[2];
	}

	/**
	 * Returns the platforms import button.
	 *
	 * @return the platforms import button.
	 */
	private Button getPlatformsImportButton() {
		return platformsViewer.extraButtons[0];
	}

	@Override
	public void checkStateChanged() {
		// Enabled as long as one or more records are checked; with none checked, the remove button
		// is disabled.
		getPlatformsRemoveButton().setEnabled(getEnableCheckedElements().size() > 0);
	}

	/**
	 * Display the UninstallPlatforms Dialog, then reinitialize the
	 * architecture if platforms were removed.
	 */
	private void handleUninstallPlatforms() {

		// The checked records are read on the UI thread before the progress dialog starts, and are
		// final so that the anonymous runnables can capture them.
		final Collection<AbstractRecord> records = getEnableCheckedElements();
		Shell shell = getShell();
		final Shell shell_Final = shell;

		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(shell);

		try {
			// With fork set to true the runnable runs off the UI thread; syncExec hands the
			// uninstall back to the UI thread, where the shell can be used, and blocks the worker
			// until it completes.
			progressMonitorDialog.run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {

					shell_Final.getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							// Reinitializes the architecture only when nbRemoved is positive, so
							// uninstalling nothing skips the reload.
							int nbRemoved = new UninstallPlatforms().uninstallPlatForms(shell_Final, currentArchitecture, records);
							if (nbRemoved > 0) {
								// Update the architecture
								Activator.getDefault().microEJ.initializeArchitecture();
							}
						}
					});

				}
			});
		} catch (InterruptedException e) {
			// Both failures are only written to the log, and the user sees no dialog.
			Activator.log(e);
		} catch (InvocationTargetException e) {
			Activator.log(e);
		}
	}

	/**
	 * Returns the Checked records in the platforms viewer.
	 *
	 * @return the Checked records.
	 */
	private Collection<AbstractRecord> getEnableCheckedElements() {
		return platformsViewer.getEnableCheckedElements();
	}

	@Override
	protected void setValidMicroEJLocation(boolean value) {
		super.setValidMicroEJLocation(value);
		// The import button tracks location validity separately from the architecture test in
		// refresh, so whichever runs last decides its state.
		getPlatformsImportButton().setEnabled(value);
	}

	@Override
	protected void refresh(MicroEJArchitecture<?> architecture) {
		// Reloads the list before setting the buttons. Import, select all and deselect all need a
		// non-null architecture. The UID button waits for the next selection event, and
		// checkStateChanged resets remove from the current checks.
		super.refresh(architecture);
		refreshPlatforms(architecture);
		boolean buttonsEnabled = architecture != null;
		getPlatformsImportButton().setEnabled(buttonsEnabled);
		platformsViewer.selectAll.setEnabled(buttonsEnabled);
		platformsViewer.deselectAll.setEnabled(buttonsEnabled);
		getPlatformsGetUIDButton().setEnabled(false);
		checkStateChanged();
		// Disable Apply and defaults Button.
		getApplyButton().setEnabled(false);
		getDefaultsButton().setEnabled(false);
	}

	/**
	 * Refresh the platforms list.
	 */
	private void refreshPlatforms(MicroEJArchitecture<?> architecture) {

		IMicroEJWorkbench workbench = MicroEJ.getWorkbench();

		// Use the architecture node
		// Compute the platform nodes
		AbstractRecord[] records = workbench.getPlatformsManager(2).getPlatformsTree(architecture);

		// Keep only the JPF records.
		List<AbstractRecord> stdRecordsList = new ArrayList<AbstractRecord>();
		// Only top-level JPFRecord instances pass: if three records are returned and two are
		// JPFRecord instances, the viewer receives those two, and an empty array gives an empty
		// viewer.
		for (AbstractRecord record : records) {
			if (record instanceof JPFRecord) {
				stdRecordsList.add(record);
			}
		}

		AbstractRecord[] stdRecords = stdRecordsList.toArray(new AbstractRecord[stdRecordsList.size()]);
		platformsViewer.resetContent(stdRecords);
		updater.needToRefresh();
	}

	@Override
	public boolean okToLeave() {
		// When the superclass refuses, false is returned before exitingPage, so the updater is not
		// stopped.
		if (!super.okToLeave()) {
			return false;
		}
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
		// Follows the same pattern as okToLeave: the updater is stopped only after a successful
		// OK.
		if (!super.performOk()) {
			return false;
		}
		exitingPage();
		return true;
	}

}
