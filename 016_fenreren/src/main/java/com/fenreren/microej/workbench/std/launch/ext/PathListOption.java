package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.LauncherProperties;

import java.util.Map;

/**
 * List of paths. Paths are converted from a portable form to an absolute path.
 */
public class PathListOption extends ListOption {

	/**
	 * @see ListOption#ListOption(ILabel, String, ListButton[], int, String)
	 */
	public PathListOption(ILabel label, String outputProperty, ListButton[] buttons,
			int minNbLines, String separator) {
		super(label, outputProperty, buttons, minNbLines, separator);
	}

	/**
	 * Set the property <i>LauncherProperties.getProperty(attributeName) = attributeValue</i><br>
	 * Each path of the list is converted from its portable form to a full path.
	 * 
	 * @param configAttributes
	 *            the configuration attributes
	 * @param attributeName
	 *            the name of the attribute to transform. It must have <i>attributeName.separator</i> in its properties.
	 * @param launcherProperties
	 *            the file to edit
	 */
	public static void setPropertyValue(Map<String, Object> configAttributes, String attributeName, LauncherProperties launcherProperties) {
		// Hides ListOption's static method with the same flow, but each item is expanded to a full
		// path. The list in configAttributes is rewritten in place.
		setPropertyValue(configAttributes, attributeName, launcherProperties, new PathAttributeConverter());
	}

}
