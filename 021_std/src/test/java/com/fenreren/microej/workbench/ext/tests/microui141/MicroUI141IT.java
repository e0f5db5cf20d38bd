/*
 * Checks the MicroUI 1.4.1 extension. Default values and a cleared vendor check box reach the
 * script, and memory 2 sizes come either from defaults or from a properties file written beside
 * the jar.
 */
package com.fenreren.microej.workbench.ext.tests.microui141;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenreren.microej.workbench.ext.harness.LaunchTabHarness;
import com.fenreren.microej.workbench.std.launch.LauncherProperties;

import org.junit.Test;

/**
 * 021's workbenchExtension.jar (MicroUI 1.4.1 properties, RAM memory part) in the launch tab, in
 * the host.
 */
public class MicroUI141IT {

	@Test
	public void microUIPropertiesAndRamPartReachTheScript() throws Exception {
		LaunchTabHarness harness = new LaunchTabHarness(getClass()).open();
		assertEquals("[Device[Memory], Libraries[MicroUI]]", LaunchTabHarness.tree(harness.root.rootCategoryPage));

		LaunchTabHarness.select(harness.option("ej.microui.vendor"), false);
		LauncherProperties properties = harness.apply();
		assertEquals("true", properties.get("ej.microui.autostart"));
		assertEquals("1.4.1", properties.get("ej.microui.version.value"));
		// The unchecked vendor box leaves its .value property empty rather than absent.
		assertEquals("", properties.get("ej.microui.vendor.value"));
		assertEquals("150", properties.get("memory.2.0"));
		assertEquals("50", properties.get("memory.2.18"));
		assertEquals("RAM", properties.get("memory.2.memories"));
		// Only memory 2 entries are written; memory 1 gets none.
		assertNull(properties.get("memory.1.0"));
	}

	@Test
	public void memoryValuesComeFromThePropertiesFileBesideTheJar() throws Exception {
		// The file sets memory.2.0 in hexadecimal and gives memory.2.9 a value that is not a
		// number.
		LaunchTabHarness harness = new LaunchTabHarness(getClass(), "memory.2.0=0x200\nmemory.2.9=oops\n").open();
		LauncherProperties properties = harness.apply();
		assertEquals("512", properties.get("memory.2.0"));
		// 0x200 is read as 512, while the unparsable value is dropped and memory.2.9 falls back to
		// 10.
		assertEquals("10", properties.get("memory.2.9"));
	}
}
