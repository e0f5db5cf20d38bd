/*
 * Drives the image converter extension through the launch tab harness as a user would, then checks
 * the values the script receives. The first test selects the converter, points it at an existing
 * temporary list file and unchecks the PNG decoder. The second test points at a file that does not
 * exist and expects an error message that starts with the page path.
 */
package com.fenreren.microej.workbench.ext.tests.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.workbench.ext.harness.LaunchTabHarness;
import com.fenreren.microej.workbench.std.launch.LauncherProperties;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;

import java.io.File;

import org.junit.Test;

/**
 * 017's workbenchExtension.jar (MicroUI image converter and decoders) in the launch tab, in the host.
 */
public class ImageConverterIT {

	@Test
	public void imageConverterOptionsReachTheScript() throws Exception {
		LaunchTabHarness harness = new LaunchTabHarness(getClass()).open();
		// The root page has an empty name, so the outer brackets hold only the Libraries page.
		assertEquals("[Libraries[MicroUI[Images]]]", LaunchTabHarness.tree(harness.root.rootCategoryPage));

		File list = File.createTempFile("images", ".list");
		list.deleteOnExit();
		CheckBoxOption useIt = harness.option("ej.microui.imageConverter.useIt");
		BrowseOption file = harness.option("ej.microui.imageConverter.file");
		LaunchTabHarness.select(useIt, true);
		file.text.setText(list.getAbsolutePath());
		// Even with the PNG decoder unchecked, the script still receives a png.draw property, and
		// the assertions below give its value for that state.
		LaunchTabHarness.select(harness.option("ej.microui.imageDecoder.png"), false);
		LauncherProperties properties = harness.apply();
		assertEquals("true", properties.get("ej.microui.imageConverter.useIt"));
		assertEquals("com_ist_display_image_Image___emptyDraw", properties.get("ej.microui.imageDecoder.png.draw"));
		assertEquals("com_ist_display_image_Image___bmpmBasicOpen", properties.get("ej.microui.imageDecoder.bmpm.open"));
		assertEquals(list.getAbsolutePath(), properties.get("ej.microui.imageConverter.file"));
		// Read after apply, this shows that no option in the tree reports an error for the chosen
		// settings.
		assertNull(harness.root.rootCategoryPage.getErrorMessage());
	}

	@Test
	public void missingImagesListFileIsRefused() throws Exception {
		LaunchTabHarness harness = new LaunchTabHarness(getClass()).open();
		LaunchTabHarness.select(harness.option("ej.microui.imageConverter.useIt"), true);
		BrowseOption file = harness.option("ej.microui.imageConverter.file");
		file.text.setText(new File("no-such.list").getAbsolutePath());
		String error = harness.root.rootCategoryPage.getErrorMessage();
		assertNotNull(error);
		assertTrue(error, error.startsWith("Libraries > MicroUI > Images > "));
	}
}
