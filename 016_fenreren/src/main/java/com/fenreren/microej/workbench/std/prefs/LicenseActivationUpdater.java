/*
 * Rechecks the license activation state of the elements shown in a platforms viewer, as a
 * background page updater. startRefresh supplies the viewer's flattened elements, and
 * performRefresh takes one of them. When that element's activated state changes, a viewer refresh
 * is posted to the UI thread. The posted refresh is skipped if the updater has been stopped by
 * then.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.ILicenseRecordContext;
import com.fenreren.microej.workbench.std.records.PlatformsViewer;

import org.eclipse.swt.widgets.Display;

public class LicenseActivationUpdater extends AsynchronousPageUpdater {

	private PlatformsViewer platformsViewer;

	public LicenseActivationUpdater(PlatformsViewer platformsViewer) {
		super(PrefMessages.Message_RefreshLicenses);
		this.platformsViewer = platformsViewer;
	}

	@Override
	protected void performRefresh(Object refreshObject) {
		// Each element must be an AbstractRecord whose context is an ILicenseRecordContext, or
		// these casts throw ClassCastException.
		AbstractRecord record = (AbstractRecord) refreshObject;
		ILicenseRecordContext licenseContext = (ILicenseRecordContext) record.context;
		int previousState = licenseContext.getActivatedState();
		int currentState = licenseContext.refreshActivatedState();
		if (previousState != currentState) {

			// The viewer is a UI widget, so its refresh is posted to the display thread instead of
			// running on this thread.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run()
				{
					// Checked when the runnable runs, because it can execute after the updater was
					// stopped.
					if (isStopped())
						return;
					platformsViewer.refresh();
				}
			});

		}
	}

	@Override
	protected Object[] startRefresh() {
		return platformsViewer.getFlattenElements();
	}

}
