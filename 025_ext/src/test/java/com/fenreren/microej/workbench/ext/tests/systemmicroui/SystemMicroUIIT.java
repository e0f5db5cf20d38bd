/*
 * Checks the System MicroUI extension. A definition path to a missing file is refused, a path to
 * an existing temporary file is accepted, and that path reaches the script.
 */
package com.fenreren.microej.workbench.ext.tests.systemmicroui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenreren.microej.workbench.ext.harness.LaunchTabHarness;
import com.fenreren.microej.workbench.std.launch.LauncherProperties;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;

import java.io.File;

import org.junit.Test;

/**
 * 025's extension jar (System MicroUI definition) in the launch tab, in the host.
 */
public class SystemMicroUIIT {

	@Test
	public void definitionFileReachesTheScript() throws Exception {
		LaunchTabHarness harness = new LaunchTabHarness(getClass()).open();
		assertEquals("[System MicroUI]", LaunchTabHarness.tree(harness.root.rootCategoryPage));

		BrowseOption definition = harness.option("system.microui.definition");
		// The relative name is made absolute against the working folder, where no such file is
		// expected.
		definition.text.setText(new File("missing.microui").getAbsolutePath());
		assertNotNull(harness.root.rootCategoryPage.getErrorMessage());
		File file = File.createTempFile("display", ".microui");
		definition.text.setText(file.getAbsolutePath());
		assertNull(harness.root.rootCategoryPage.getErrorMessage());
		LauncherProperties properties = harness.apply();
		// The property holds the path exactly as typed.
		assertEquals(file.getAbsolutePath(), properties.get("system.microui.definition"));
	}
}
