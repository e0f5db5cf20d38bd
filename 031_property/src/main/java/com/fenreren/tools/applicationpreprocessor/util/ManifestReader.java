package com.fenreren.tools.applicationpreprocessor.util;

import com.fenreren.tools.applicationpreprocessor.exception.InvalidManifestEntryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Reads the main attributes of an application's MANIFEST.MF.
 */
public class ManifestReader {

	private final File manifestFile;
	private final Attributes attributes;

	public ManifestReader(File manifestFile) throws IOException {
		this.manifestFile = manifestFile;
		InputStream input = new FileInputStream(manifestFile);
		try {
			this.attributes = new Manifest(input).getMainAttributes();
		} finally {
			input.close();
		}
	}

	/**
	 * @return the value of the entry, or null when the manifest does not declare it
	 */
	public String getProperty(String name) {
		return this.attributes.getValue(name);
	}

	/**
	 * @return the value of the entry
	 * @throws InvalidManifestEntryException when the manifest does not declare it
	 */
	public String getExistingProperty(String name) throws InvalidManifestEntryException {
		String value = getProperty(name);
		if (value == null) {
			throw new InvalidManifestEntryException(String.format("'%s' entry is missing in '%s'.", name,
					this.manifestFile.getAbsolutePath()));
		}
		return value;
	}
}
