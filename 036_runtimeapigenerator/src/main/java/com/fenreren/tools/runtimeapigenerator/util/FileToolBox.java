package com.fenreren.tools.runtimeapigenerator.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the Java sources shrinker.
 */
public final class FileToolBox {

	private FileToolBox() {
		// not instantiable
	}

	/**
	 * Tells whether the given path is an existing regular file.
	 */
	public static boolean isValidFile(File file) {
		return file != null && file.isFile();
	}

	/**
	 * Tells whether the given path is an existing directory.
	 */
	public static boolean isValidDirectory(File directory) {
		return directory != null && directory.isDirectory();
	}

	/**
	 * Lists the regular files below the given folder, recursively. The filter must accept the
	 * directories to walk into; directories themselves are not listed.
	 */
	public static List<File> listFiles(File folder, FileFilter filter) {
		List<File> files = new ArrayList<File>();
		File[] children = folder.listFiles(filter);
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					files.addAll(listFiles(child, filter));
				} else {
					files.add(child);
				}
			}
		}
		return files;
	}
}
