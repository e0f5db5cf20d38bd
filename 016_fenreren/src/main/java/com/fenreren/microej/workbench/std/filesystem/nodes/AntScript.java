/*
 * Wraps a script file with a Properties set in which a name is required and a description defaults
 * to an empty string.
 */
package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;
import java.util.Properties;

public abstract class AntScript extends MicroEJEntity {
	public static final String NAME_PROPERTY = "name"; //$NON-NLS-1$
	public static final String DESCRIPTION_PROPERTY = "description"; //$NON-NLS-1$
	public static final String NO_DESCRIPTION = ""; //$NON-NLS-1$
	public static final String IS_DEFAULT_PROPERTY = "default"; //$NON-NLS-1$

	private Properties properties;

	/**
	 * The given Properties object is kept, not copied, and gains the empty description if it had
	 * none; null properties throw NullPointerException and a missing name throws
	 * IllegalArgumentException.
	 */
	public AntScript(File file, Properties properties) {
		super(file);
		if (properties == null) {
			throw new NullPointerException();
		}
		if (properties.get(NAME_PROPERTY) == null) {
			throw new IllegalArgumentException("Missing '" + NAME_PROPERTY + "' property."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (properties.get(DESCRIPTION_PROPERTY) == null) {
			properties.setProperty(DESCRIPTION_PROPERTY, NO_DESCRIPTION);
		}
		setProperties(properties);
	}

	public AntScript(File file, String name, String description) {
		super(file);
		Properties properties = new Properties();
		properties.setProperty(NAME_PROPERTY, name);
		properties.setProperty(DESCRIPTION_PROPERTY, description == null ? NO_DESCRIPTION : description);
		setProperties(properties);
	}

	private void setProperties(Properties properties) {
		this.properties = properties;
	}

	public String getName() {
		return getProperty(NAME_PROPERTY);
	}

	public String getDescription() {
		return getProperty(DESCRIPTION_PROPERTY);
	}

	public boolean isDefaultScript() {
		// A missing default property parses as false.
		return Boolean.parseBoolean(getProperty(IS_DEFAULT_PROPERTY));
	}

	/**
	 * Takes the value first and the key second, the reverse of Properties.setProperty; e.g.
	 * setProperty("true", IS_DEFAULT_PROPERTY) marks the script as default.
	 */
	public void setProperty(String value, String key) {
		this.properties.put(key, value);
	}

	public String getProperty(String key) {
		return (String) this.properties.get(key);
	}
}
