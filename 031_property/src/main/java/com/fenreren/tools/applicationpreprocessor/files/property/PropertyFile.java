package com.fenreren.tools.applicationpreprocessor.files.property;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A property file the preprocessor writes: properties are added, then saved at once.
 */
public class PropertyFile {

	protected File propertyFile;
	private final Properties properties = new Properties();

	public PropertyFile(File propertyFile) {
		this.propertyFile = propertyFile;
	}

	/**
	 * Adds a property; a later value for the same key replaces the earlier one.
	 */
	public void addProperty(String key, String value) {
		this.properties.setProperty(key, value);
	}

	/**
	 * Writes the properties (Java properties format) into propertyFile, creating its parent
	 * folders.
	 */
	public void save() throws IOException {
		File parent = this.propertyFile.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (OutputStream output = new FileOutputStream(this.propertyFile)) {
			this.properties.store(output, null);
		}
	}
}
