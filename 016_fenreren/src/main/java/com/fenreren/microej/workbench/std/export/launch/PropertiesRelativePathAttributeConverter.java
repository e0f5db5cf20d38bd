package com.fenreren.microej.workbench.std.export.launch;

import com.fenreren.microej.workbench.std.launch.ext.PathAttributeConverter;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * {@link PathAttributeConverter} to handle path field value from property file.
 * 
 */
public class PropertiesRelativePathAttributeConverter extends PathAttributeConverter {
	private final Path propertieDirPath;

	/**
	 * @param propertiesFile
	 *            Properties file containing the path
	 */
	public PropertiesRelativePathAttributeConverter(File propertiesFile) {
		// propertiesFile must have a parent directory. The base is normalized so relativize
		// compares normalized paths.
		this.propertieDirPath = Paths.get(propertiesFile.getParentFile().toURI()).normalize();
	}

	@Override
	public String convertToPropertyValue(String attributeValue) {
		String value = super.convertToPropertyValue(attributeValue);

		File valueFile = new File(value);

		// check if the value is an existing file
		if (valueFile.exists() && valueFile.isAbsolute()) {
			// normalize the path to prevent "../"
			Path valuePath = Paths.get(valueFile.toURI()).normalize();
			// For example, with the properties file in /w/cfg and a value of /w/lib/a.jar, the
			// result is ${launcher.properties.dir}/../lib/a.jar.
			value = LauncherPropertiesTool.LAUNCHER_PROPERTY_DIR_RPOPERTY + "/" + this.propertieDirPath.relativize(valuePath).toString(); //$NON-NLS-1$
		}

		return value;
	}
}
