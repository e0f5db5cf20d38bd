/*
 * Checks that SortedProperties stores its entries in key order and that its output loads back into
 * the same entries.
 */
package com.fenreren.microej.workbench.std.tools;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class SortedPropertiesTest {

	@Test
	public void storesInKeyOrder() throws Exception {
		Properties launchProperties = new Properties();
		// Z sorts first: in String order, upper-case letters come before lower-case ones.
		for (String key : new String[] { "vm.name", "application.main.class", "debug.port", "jpf.dir", "a.b", "Z" }) {
			launchProperties.setProperty(key, key + ".value");
		}
		Properties sorted = new SortedProperties();
		sorted.putAll(launchProperties);
		StringWriter out = new StringWriter();
		sorted.store(out, "generated");

		List<String> keys = new ArrayList<String>();
		// Lines starting with # are the comment and the date that store writes; each other line is
		// key=value.
		for (String line : out.toString().split("\\R")) {
			if (!line.startsWith("#")) {
				keys.add(line.substring(0, line.indexOf('=')));
			}
		}
		assertEquals("[Z, a.b, application.main.class, debug.port, jpf.dir, vm.name]", keys.toString());

		Properties reloaded = new Properties();
		reloaded.load(new StringReader(out.toString()));
		// The sorted output keeps every entry and value.
		assertEquals(launchProperties, reloaded);
	}
}
