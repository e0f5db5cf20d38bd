package com.fenreren.microej.workbench.std.microejtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.InvalidArchitectureException;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.MicroEJPluginVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads platform folders made here with the std architecture loader (a platform with its licence
 * manager is loaded in the host, from the stand-in repository: StartupIT).
 */
public class MicroEJArchitectureLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void setUpWorkbenchValues() throws Exception {
		// What the running workbench gives: the plug-in instance (tech version) and the SDK
		// version its p2 profile lists.
		Field plugin = Activator.class.getDeclaredField("plugin"); //$NON-NLS-1$
		plugin.setAccessible(true);
		plugin.set(null, new Activator());
		Field sdkVersion = MicroEJ.class.getDeclaredField("sdkVersion"); //$NON-NLS-1$
		sdkVersion.setAccessible(true);
		sdkVersion.set(null, new MicroEJPluginVersion("1.0.0")); //$NON-NLS-1$
	}

	@Test
	public void refusesPlatformWithoutLicenseManager() throws Exception {
		assertRefused(0, 13);
	}

	@Test
	public void refusesPlatformWithTwoLicenseManagers() throws Exception {
		assertRefused(2, 14);
	}

	private void assertRefused(int licenseManagers, int errorId) throws Exception {
		File root = tmp.newFolder("repository"); //$NON-NLS-1$
		File release = new File(root, MicroEJArchitecture.CurrentTechVersionStr);
		File platformDir = newPlatform(release, "vdA", licenseManagers); //$NON-NLS-1$

		// The repository skips it...
		assertEquals(0, new MicroEJStdArchitectureLoader().load(root).getCurrentRelease().getVDs().length);
		// ...because loading it fails.
		MicroEJStdArchitectureLoader loader = new MicroEJStdArchitectureLoader();
		Release r = new Release(release);
		try {
			loader.loadJavaPlatform(r, new VD(platformDir, loader.loadPlatformReleaseInfos(platformDir)));
			fail();
		} catch (InvalidArchitectureException e) {
			assertEquals(errorId, e.errorId);
		}
	}

	/**
	 * Makes a platform folder: its release.properties and the given number of licence manager jars.
	 */
	private File newPlatform(File release, String name, int licenseManagers) throws Exception {
		File platformDir = new File(release, name);
		File lmDir = new File(platformDir, "licenseManager"); //$NON-NLS-1$
		lmDir.mkdirs();
		Properties p = new Properties();
		p.setProperty("hardwarePartNumber", "HPN"); //$NON-NLS-1$ //$NON-NLS-2$
		p.setProperty("architecture", "ARCH"); //$NON-NLS-1$ //$NON-NLS-2$
		p.setProperty("name", "platformA"); //$NON-NLS-1$ //$NON-NLS-2$
		p.setProperty("provider", "TEST"); //$NON-NLS-1$ //$NON-NLS-2$
		p.setProperty("version", "1.0.0"); //$NON-NLS-1$ //$NON-NLS-2$
		p.setProperty("techVersion", MicroEJArchitecture.CurrentTechVersionStr); //$NON-NLS-1$
		p.setProperty("baseline", "1.0.0"); //$NON-NLS-1$ //$NON-NLS-2$
		p.setProperty("licenseTag", "tag"); //$NON-NLS-1$ //$NON-NLS-2$
		p.setProperty("level", "dev"); //$NON-NLS-1$ //$NON-NLS-2$
		try (OutputStream out = new FileOutputStream(new File(platformDir, "release.properties"))) { //$NON-NLS-1$
			p.store(out, null);
		}
		// the refusals come before a jar is opened: empty files will do
		for (int i = 0; i < licenseManagers; i++) {
			new File(lmDir, i == 0 ? "licenseManager.jar" : "licenseManager" + i + ".jar").createNewFile(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return platformDir;
	}
}
