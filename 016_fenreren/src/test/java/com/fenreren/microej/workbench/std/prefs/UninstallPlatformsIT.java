package com.fenreren.microej.workbench.std.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.InHost;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.microejtools.UninstallPlatforms;
import com.fenreren.microej.workbench.std.records.AbstractRecord;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In the host: uninstalling a platform record of the preference pages removes the platform from the
 * repository.
 */
public class UninstallPlatformsIT {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void uninstallRemovesThePlatformFromTheRepository() throws Exception {
		// Only its side effect of starting the architecture is needed here.
		InHost.startedArchitecture();
		File repository = tmp.newFolder("repository"); //$NON-NLS-1$
		Path from = new File(InHost.repository(), "1.6/vdStandIn").toPath(); //$NON-NLS-1$
		Path to = new File(repository, "1.6/vdStandIn").toPath(); //$NON-NLS-1$
		Files.createDirectories(to.getParent());
		// Files.walk lists each directory before its contents, starting with from itself, so every
		// target parent exists before a file is copied into it.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, to.resolve(from.relativize(file)));
			}
		}
		GlobalPreferences.setInstallLocation(repository.getPath());
		Activator.getDefault().microEJ.initializeArchitecture(true);
		MicroEJArchitecture<?> arch = Activator.getDefault().microEJ.getArchitecture();
		AbstractRecord[] records = MicroEJ.getWorkbench().getPlatformsManager(2).getPlatformsTree(arch);
		// One record: the copied platform only.
		assertEquals(1, records.length);

		new UninstallPlatforms().uninstallPlatForms(arch, Arrays.asList(records));
		// as the Virtual Devices page does after a removal
		Activator.getDefault().microEJ.initializeArchitecture(true);

		assertFalse(to.toFile().exists());
		// The reload after uninstalling finds no platform left in the current release.
		assertEquals(0, Activator.getDefault().microEJ.getArchitecture().getCurrentRelease().getVDs().length);
	}
}
