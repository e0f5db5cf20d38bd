package com.fenreren.microej.workbench.std.startup;

import static org.junit.Assert.assertEquals;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.solid.file.SolidPackagerFile;
import com.fenreren.microej.tools.ask.YesAsker;
import com.fenreren.microej.workbench.startup.SitesImporter;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.StandInVD;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In the host: an update from a solid repository (folders mappings/ and repository/, as the Updates
 * preference page and -Dmicroej.solid.repository give it) installs the platforms it holds.
 */
public class SitesImporterIT {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void updateInstallsThePlatformOfASolidRepository() throws Exception {
		File site = tmp.newFolder("site"); //$NON-NLS-1$
		File mappings = new File(site, "mappings"); //$NON-NLS-1$
		File content = new File(site, "repository"); //$NON-NLS-1$
		mappings.mkdirs();
		content.mkdirs();
		new SolidPackagerFile(mappings).packageArchive(StandInVD.create(tmp.newFolder("vde")), new SolidRepository(content)); //$NON-NLS-1$
		StandInVD.emptyRepository(tmp.newFolder("user")); //$NON-NLS-1$

		System.setProperty("microej.solid.repository", site.getPath()); //$NON-NLS-1$
		try {
			new SitesImporter().checkSolidSite(new YesAsker());
		} finally {
			System.clearProperty("microej.solid.repository"); //$NON-NLS-1$
		}

		MicroEJArchitecture<?> arch = Activator.getDefault().microEJ.getArchitecture();
		VD[] vds = arch.getCurrentRelease().getVDs();
		assertEquals(1, vds.length);
		assertEquals("StandIn", vds[0].getReleaseInfos().getName()); //$NON-NLS-1$
	}
}
