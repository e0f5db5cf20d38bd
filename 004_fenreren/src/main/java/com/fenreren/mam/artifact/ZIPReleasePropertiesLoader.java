/*
 * Reads the release.properties entry at the root of a ZIP or JAR archive into a Properties object.
 * A failure to open or read the archive, or a missing entry, surfaces as InvalidArtifactException.
 * Once the archive is open, it and the entry stream are closed on every path, and errors from
 * closing are ignored.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.InvalidArtifactException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class ZIPReleasePropertiesLoader {
	
	private ZIPReleasePropertiesLoader() {
		// not instantiable
	}
	
	/**
	 * Load a release.properties from the JAR.
	 * 
	 * @param artifact JAR to load release.properties from
	 * @return Properties parsed from the release.properties
	 */
	public static Properties load(File artifact) throws InvalidArtifactException {
		Properties properties = new Properties();
		ZipFile zip ;
		try {
			zip = new ZipFile(artifact);
		} catch (ZipException e) {
			throw new InvalidArtifactException(e);
		} catch (IOException e) {
			throw new InvalidArtifactException(e);
		}
		ZipEntry releaseProperties = zip.getEntry("release.properties");
		// The archive is closed here because this path throws before the try whose finally block
		// would close it.
		if (releaseProperties == null) {
			try {
				zip.close();
			} catch (IOException e) {}
			throw new InvalidArtifactException("No release.properties found");
		}
		InputStream releasePropertiesInputStream = null;
		try {
			releasePropertiesInputStream = zip.getInputStream(releaseProperties);
			properties.load(releasePropertiesInputStream);
		} catch (IOException e) {
			throw new InvalidArtifactException(e);
		} finally {
			if (releasePropertiesInputStream != null) {
				try {
					releasePropertiesInputStream.close();
				} catch (IOException e) {}
			}
			try {
				zip.close();
			} catch (IOException e) {}
		}
		return properties;
	}

}
