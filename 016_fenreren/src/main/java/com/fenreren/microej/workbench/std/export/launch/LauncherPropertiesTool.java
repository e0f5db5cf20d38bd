package com.fenreren.microej.workbench.std.export.launch;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Provide various methods to manage launcher properties.
 * 
 */
public class LauncherPropertiesTool extends Properties {
	private static final String VARIABLE_PREFIX = "${"; //$NON-NLS-1$
	private static final String VARIABLE_SUFFIX = "}"; //$NON-NLS-1$
	private static final String LAUNCHER_PROPERTY_DIR_RPOPERTY_NAME = "launcher.properties.dir"; //$NON-NLS-1$
	public static final String LAUNCHER_PROPERTY_DIR_RPOPERTY = VARIABLE_PREFIX + LAUNCHER_PROPERTY_DIR_RPOPERTY_NAME + VARIABLE_SUFFIX;

	/**
	 * Return a list of unknown generic variable inside the given property
	 * file.
	 * 
	 * @param propertiesFile
	 * @return the list of unknown generic variable. Empty list if no variable find.
	 */
	public static List<String> containsUnknowVariables(final File propertiesFile) {
		Properties properties = new Properties();
		List<String> unknowVariables = new ArrayList<>();
		try (FileReader reader = new FileReader(propertiesFile);) {
			properties.load(reader);
			for (String key : properties.stringPropertyNames()) {
				String value = properties.getProperty(key);
				unknowVariables.addAll(containsUnknowVariables(value));
			}
		} catch (IOException e) {
		}
		return unknowVariables;
	}

	/**
	 * Return a list of unknown generic variable inside the given string
	 * 
	 * @param string
	 * @return the list of unknown generic variable. Empty list if no variable find.
	 */
	public static List<String> containsUnknowVariables(final String string) {
		List<String> unknowVariables = new ArrayList<>();
		String remain = string;
		// A named variable needs at least four characters, as in "${x}", so a shorter remainder
		// ends the scan.
		while (remain.length() > 3) {
			int prefixPos = remain.indexOf(VARIABLE_PREFIX);
			int suffixPos = remain.indexOf(VARIABLE_SUFFIX);
			if (prefixPos >= 0 && prefixPos < suffixPos) {
				String variable = VARIABLE_PREFIX + remain.substring(prefixPos + 2, suffixPos) + VARIABLE_SUFFIX;
				if (!variable.equals(LAUNCHER_PROPERTY_DIR_RPOPERTY)) {
					unknowVariables.add(variable);
				}
			} else if (prefixPos == -1 || suffixPos == -1) {
				break;
			}
			remain = remain.substring(suffixPos + 1);
		}
		return unknowVariables;
	}
}
