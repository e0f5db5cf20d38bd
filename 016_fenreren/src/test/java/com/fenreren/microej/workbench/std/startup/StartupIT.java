/*
 * Checks that the started architecture's current release holds exactly one platform, named
 * StandIn, and that the platform tree of the preference pages shows that same platform as its one
 * record.
 */
package com.fenreren.microej.workbench.std.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.InHost;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;
import com.fenreren.microej.workbench.std.records.AbstractRecord;

import org.junit.Test;

/**
 * In the host: the std plug-in's startup loads the repository (-Dmicroej.repository) and lists its
 * platform.
 */
public class StartupIT {

	@Test
	public void startupListsThePlatformOfTheRepository() {
		MicroEJArchitecture<?> arch = InHost.startedArchitecture();
		assertNotNull(arch);
		VD[] vds = arch.getCurrentRelease().getVDs();
		assertEquals(1, vds.length);
		assertEquals("StandIn", vds[0].getReleaseInfos().getName()); //$NON-NLS-1$

		// The records are built from the same architecture, so their count and name must match the
		// release's platform list.
		AbstractRecord[] records = MicroEJ.getWorkbench().getPlatformsManager(2).getPlatformsTree(arch);
		assertEquals(1, records.length);
		assertEquals("StandIn", records[0].getInfos().getName()); //$NON-NLS-1$
	}
}
