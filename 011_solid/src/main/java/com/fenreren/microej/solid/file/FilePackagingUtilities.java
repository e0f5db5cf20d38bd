/*
 * Derives package names from source names and back by adding or removing the ".sam" extension, and
 * filters files by it.
 */
package com.fenreren.microej.solid.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

public class FilePackagingUtilities {

	private FilePackagingUtilities() {

	}

	/**
	 * Drops as many trailing characters as the extension has without checking them, e.g.
	 * "app.zip.sam" gives "app.zip".
	 */
	public static String getOriginalName(File pack) {
		String packName = pack.getName();
		return packName.substring(0, packName.length() - FilePackagingProperties.PACKAGE_FILE_EXTENSION.length());
	}

	public static String getPackName(File file) {
		return file.getName().concat(FilePackagingProperties.PACKAGE_FILE_EXTENSION);
	}

	public static FilenameFilter getFilenameFilter() {
		return new FilePackageFilter();
	}

	public static FileFilter getFileFilter() {
		return new FilePackageFilter();
	}

	/**
	 * One class serves both filter interfaces; each accepts names ending with the extension,
	 * case-sensitively.
	 */
	private static class FilePackageFilter implements FilenameFilter, FileFilter {

		@Override
		public boolean accept(File dir, String name) {
			return name.endsWith(FilePackagingProperties.PACKAGE_FILE_EXTENSION);
		}

		@Override
		public boolean accept(File pathname) {
			return pathname.getName().endsWith(FilePackagingProperties.PACKAGE_FILE_EXTENSION);
		}

	}

}
