package com.fenreren.microej.workbench.std.filesystem.nodes.extensionlibrary;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.std.Activator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Contains a parsed extension definition file.
 * 
 */
public class ExtensionModel {
	public File archive;
	public Properties properties;

	/**
	 * @param archive the extension archive
	 * @param properties the extension properties
	 */
	public ExtensionModel(File archive, Properties properties) {
		super();
		this.archive = archive;
		this.properties = properties;
	}

	public String getExtensionEntryPoint() {
		// Null when neither the manifest nor the properties file defines this key.
		return properties.getProperty("MicroEJ-Extension");
	}

	/**
	 * @param archive the extension archive
	 * @return the model built from the archive manifest and its associated properties file
	 */
	public static ExtensionModel getExtensionModel(File archive) {
		Properties globalProperties = new Properties();

		// Try to get properties from JAR Manifest
		try (JarFile jar = new JarFile(archive)) {
			// Extract root attributes of the Jar
			Manifest manifest = jar.getManifest();
			// Every main manifest attribute becomes a property, keyed by the attribute name's
			// string form.
			if (manifest != null) {
				Attributes mainAttributes = manifest.getMainAttributes();
				for (Object key : mainAttributes.keySet()) {
					globalProperties.put(key.toString(), mainAttributes.get(key)
							.toString());
				}
			}
		} catch (IOException e) {
			// An unreadable archive is only logged. The model then holds just the properties file
			// values.
			Activator.log(e);
		}

		// Try to get properties from properties file
		File associatedPropertiesFile = new File(archive.getParentFile(),
				FileToolBox.removeExtension(archive).concat(".properties"));
		// The properties file is optional and sits beside the archive.
		if (associatedPropertiesFile.exists()) {
			try (FileInputStream inStream = new FileInputStream(associatedPropertiesFile)) {
				Properties properties = new Properties();
				properties.load(inStream);
				// Loaded after the manifest, so properties file values override manifest
				// attributes with the same key.
				globalProperties.putAll(properties);
			} catch (IOException e) {
				Activator.log(e);
			}
		}

		// A model is always returned, even when both sources failed and the properties are empty.
		return new ExtensionModel(archive, globalProperties);
	}

}
