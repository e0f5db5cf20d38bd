package com.fenreren.microej.workbench.std.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.InHost;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.ILicenseRecordContext;

import org.junit.Test;

/**
 * In the host: the platform's licence manager (the stand-in refuses everything) decides the state the
 * preference records show, and the key the licence page adds.
 */
public class LicensesIT {

	@Test
	public void refusingLicenceManagerLeavesThePlatformNotActivated() {
		MicroEJArchitecture<?> arch = InHost.startedArchitecture();
		AbstractRecord[] records = MicroEJ.getWorkbench().getPlatformsManager(2).getPlatformsTree(arch);
		ILicenseRecordContext context = (ILicenseRecordContext) records[0].context;
		assertEquals(ILicenseRecordContext.STATE_NOT_ACTIVATED, context.refreshActivatedState());

		assertFalse(arch.getCurrentRelease().addKey("0123-4567-89AB-CDEF")); //$NON-NLS-1$
	}
}
