/*
 * Runs a generated Ant build through Eclipse's AntRunner on its own thread while the UI thread
 * keeps dispatching events. It then checks that importplatforms installed the StandInVD archive
 * into an empty repository, and that newexample created project HelloAnt from the archive's Hello
 * example. The @After method deletes the project and calls InHost.startedArchitecture, so later
 * tests see the usual repository again.
 */
package com.fenreren.microej.workbench.std.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.InHost;
import com.fenreren.microej.workbench.std.StandInVD;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In the host: a build file run by Eclipse's Ant runner, as the SilentWorkbenchAntRunner application runs
 * it (on its own thread), imports a virtual device with 019's importplatforms task and creates a project
 * from its example with newexample.
 */
public class AntRunnerIT {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void standInRepository() throws Exception {
		ResourcesPlugin.getWorkspace().getRoot().getProject("HelloAnt").delete(true, null); //$NON-NLS-1$
		InHost.startedArchitecture();
	}

	@Test
	public void buildImportsAPlatformAndCreatesAnExample() throws Exception {
		// The repository has to be emptied first so that getInstallLocation below returns its
		// path, which the build passes to both tasks.
		StandInVD.emptyRepository(tmp.getRoot());
		File vde = StandInVD.create(tmp.getRoot());
		String repository = GlobalPreferences.getInstallLocation();
		File build = tmp.newFile("build.xml"); //$NON-NLS-1$
		Files.writeString(build.toPath(), "<project default=\"main\"><target name=\"main\">\n" //$NON-NLS-1$
				+ "<importplatforms repository=\"" + repository + "\"><path location=\"" + vde + "\"/></importplatforms>\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "<newexample repository=\"" + repository + "\" exampleTitle=\"Hello\" projectName=\"HelloAnt\">\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<platform name=\"StandIn\" provider=\"FENRENEREN\" version=\"1.0.0\" architecture=\"STANDIN\" hardwarePartNumber=\"SIM\"" //$NON-NLS-1$
				+ " toolchain=\"\" techVersion=\"1.6\" baseline=\"1.0.0\" licenseTag=\"standin\" level=\"eval\"/>\n" //$NON-NLS-1$
				+ "</newexample></target></project>\n"); //$NON-NLS-1$

		// The one-slot array lets the Ant thread hand any Throwable, errors included, back to the
		// test thread.
		final Throwable[] failure = new Throwable[1];
		Thread ant = new Thread(() -> {
			try {
				new AntRunner().run(new String[] { "-buildfile", build.getPath() }); //$NON-NLS-1$
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		ant.start();
		// The loop alternates 50 ms joins with InHost.processEvents, so work the tasks post to the
		// UI thread runs while the build is still going.
		while (ant.isAlive()) {
			InHost.processEvents();
			ant.join(50);
		}
		if (failure[0] != null) {
			// Rethrown as an AssertionError so the test fails with the build's exception as its
			// cause.
			throw new AssertionError(failure[0]);
		}

		MicroEJArchitecture<?> arch = Activator.getDefault().microEJ.getArchitecture();
		VD[] vds = arch.getCurrentRelease().getVDs();
		// Exactly one device is expected because the repository started empty.
		// LicenseAgreement.txt being a file shows the archive content was extracted into the
		// device's folder.
		assertEquals(1, vds.length);
		assertTrue(new File(vds[0].file, "LicenseAgreement.txt").isFile()); //$NON-NLS-1$
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("HelloAnt"); //$NON-NLS-1$
		assertTrue(project.isOpen());
		assertTrue(project.getFile("src/hello/Main.java").exists()); //$NON-NLS-1$
	}
}
