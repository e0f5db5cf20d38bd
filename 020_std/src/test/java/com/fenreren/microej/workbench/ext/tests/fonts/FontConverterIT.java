/*
 * Drives the font converter extension through the harness. It selects the converter, checks that
 * an empty list path is reported as an error and that an existing temporary file clears it, then
 * applies and checks that both properties reach the script.
 */
package com.fenreren.microej.workbench.ext.tests.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenreren.microej.workbench.ext.harness.LaunchTabHarness;
import com.fenreren.microej.workbench.std.launch.LauncherProperties;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;

import java.io.File;

import org.junit.Test;

/**
 * 020's workbenchExtension.jar (MicroUI font converter) in the launch tab, in the host.
 */
public class FontConverterIT {

	@Test
	public void fontConverterOptionsReachTheScript() throws Exception {
		LaunchTabHarness harness = new LaunchTabHarness(getClass()).open();
		assertEquals("[Libraries[MicroUI[Fonts]]]", LaunchTabHarness.tree(harness.root.rootCategoryPage));

		File list = File.createTempFile("fonts", ".list");
		list.deleteOnExit();
		LaunchTabHarness.select(harness.option("ej.microui.fontConverter.useIt"), true);
		BrowseOption file = harness.option("ej.microui.fontConverter.file");
		// The error check runs as the text changes, without apply, so the root page message can be
		// read straight after each setText.
		file.text.setText("");
		assertNotNull(harness.root.rootCategoryPage.getErrorMessage());
		file.text.setText(list.getAbsolutePath());
		assertNull(harness.root.rootCategoryPage.getErrorMessage());
		LauncherProperties properties = harness.apply();
		assertEquals("true", properties.get("ej.microui.fontConverter.useIt"));
		assertEquals(list.getAbsolutePath(), properties.get("ej.microui.fontConverter.file"));
	}
}
