/*
 * Checks the J-Link deploy extension. After the application file is set the page still reports an
 * error, which clears once a temporary folder is given as the J-Link tool folder; apply then
 * passes both paths to the script unchanged.
 */
package com.fenreren.microej.workbench.ext.tests.jlink;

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
 * 026's extension jar (J-Link deploy) in the launch tab, in the host.
 */
public class JLinkIT {

	@Test
	public void applicationAndToolFolderReachTheScript() throws Exception {
		LaunchTabHarness harness = new LaunchTabHarness(getClass()).open();
		assertEquals("[J-Link]", LaunchTabHarness.tree(harness.root.rootCategoryPage));

		File app = File.createTempFile("app", ".bin");
		harness.<BrowseOption>option("application.file").text.setText(app.getAbsolutePath());
		assertNotNull(harness.root.rootCategoryPage.getErrorMessage()); // the default tool folder is not here
		// An empty temporary folder is enough to clear the error, so nothing inside the folder is
		// checked.
		File tool = Files.createTempDirectory("tool").toFile();
		harness.<BrowseOption>option("jlink.installation.dir").text.setText(tool.getAbsolutePath());
		assertNull(harness.root.rootCategoryPage.getErrorMessage());
		// Apply writes the tab into the configuration map first, so the two typed paths are what
		// the properties hold.
		LauncherProperties properties = harness.apply();
		assertEquals(app.getAbsolutePath(), properties.get("application.file"));
		assertEquals(tool.getAbsolutePath(), properties.get("jlink.installation.dir"));
	}
}
