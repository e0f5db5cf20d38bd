/*
 * Lists only the work-in-progress JPF records of the current architecture's platform tree, in a
 * PlatformsViewer created with no extra buttons. createContents sets up the viewer and a
 * LicenseActivationUpdater. refresh reloads the filtered list, notifies the updater, and keeps
 * select all, deselect all, Apply and Defaults disabled. Leaving the page or pressing OK stops the
 * updater through exitingPage.
 */
package com.fenreren.microej.workbench.pro.prefs;

import com.fenreren.microej.workbench.IMicroEJWorkbench;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.pro.records.WipJPFRecord;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.prefs.AbstractPreferencePage;
import com.fenreren.microej.workbench.std.prefs.LicenseActivationUpdater;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.IPlatformCheckStateChangedListener;
import com.fenreren.microej.workbench.std.records.PlatformsViewer;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class PlatformsWIPPreferencePage extends AbstractPreferencePage implements IPlatformCheckStateChangedListener {

	/**
	 * The Page ID.
	 */
	public static final String ID = "com.fenreren.microej.workbench.prefs.PlatformsWIPPreferencePage";



	@Override
	public String getDescription() {
		return PrefMessagesPro.Message_WipJPFPageDescription;
	}

	/** The platforms viewer. */
	private PlatformsViewer platformsViewer;

	/** The updater. */
	private LicenseActivationUpdater updater;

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
				new ButtonCreationInfo[] { },
				true);

		// Create the updater
		updater = new LicenseActivationUpdater(platformsViewer);

		return result;
	}


	/**
	 * Empty because no button here depends on checked records; it still fulfils the listener
	 * interface, and refresh calls it.
	 */
	@Override
	public void checkStateChanged() { }

	@Override
	protected void refresh(MicroEJArchitecture<?> architecture) {
		super.refresh(architecture);
		refreshPlatforms(architecture);
		// Select all and deselect all are disabled on every refresh, whether or not an
		// architecture is set.
		platformsViewer.selectAll.setEnabled(false);
		platformsViewer.deselectAll.setEnabled(false);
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

		// Keep only the work-in-progress JPF records.
		List<AbstractRecord> proRecordsList = new ArrayList<AbstractRecord>();
		// Keeps only top-level WipJPFRecord instances and drops records of any other type: if
		// three records are returned and one is a WipJPFRecord, one row is shown.
		for (AbstractRecord record : records) {
			if (record instanceof WipJPFRecord) {
				proRecordsList.add(record);
			}
		}

		AbstractRecord[] proRecords = proRecordsList.toArray(new AbstractRecord[proRecordsList.size()]);
		platformsViewer.resetContent(proRecords);
		updater.needToRefresh();
	}

	@Override
	public boolean okToLeave() {
		// exitingPage, and so needToStop, runs only when the superclass allows leaving.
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
		// A successful OK also ends in exitingPage, while a refused one returns false first.
		if (!super.performOk()) {
			return false;
		}
		exitingPage();
		return true;
	}
}
