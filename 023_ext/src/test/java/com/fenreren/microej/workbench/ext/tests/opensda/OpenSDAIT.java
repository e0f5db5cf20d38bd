/*
 * Checks the OpenSDA deploy extension. With an application file but no drive the page reports an
 * error; once a temporary folder is given as the drive, the error clears and both paths reach the
 * script unchanged.
 */
package com.fenreren.microej.workbench.ext.tests.opensda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenreren.microej.workbench.ext.harness.LaunchTabHarness;
import com.fenreren.microej.workbench.std.launch.LauncherProperties;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * 023's extension jar (OpenSDA deploy) in the launch tab, in the host.
 */
public class OpenSDAIT {

	@Test
	public void applicationAndDriveReachTheScript() throws Exception {
		LaunchTabHarness harness = new LaunchTabHarness(getClass()).open();
		assertEquals("[OpenSDA]", LaunchTabHarness.tree(harness.root.rootCategoryPage));

		File app = File.createTempFile("app", ".bin");
		File drive = Files.createTempDirectory("drive").toFile();
		harness.<BrowseOption>option("application.file").text.setText(app.getAbsolutePath());
		assertNotNull(harness.root.rootCategoryPage.getErrorMessage()); // no drive yet
		// The application path alone is not enough, so the drive option must also be filled before
		// the page is valid.
		harness.<BrowseOption>option("opensda.drive").text.setText(drive.getAbsolutePath());
		assertNull(harness.root.rootCategoryPage.getErrorMessage());
		LauncherProperties properties = harness.apply();
		// Paths pass through apply as the absolute strings typed in.
		assertEquals(app.getAbsolutePath(), properties.get("application.file"));
		assertEquals(drive.getAbsolutePath(), properties.get("opensda.drive"));
	}
}
