package com.fenreren.tools.applicationpreprocessor.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

/**
 * File helpers of the application preprocessor.
 */
public final class FileToolBox {

	private static final String JAR_FILE_EXTENSION = ".jar";

	private FileToolBox() {
		// not instantiable
	}

	/**
	 * Tells whether the file is an existing ".jar" file that opens as a JAR archive.
	 */
	public static boolean isValidJarFile(File file) {
		if (file == null || !file.isFile() || !file.getName().endsWith(JAR_FILE_EXTENSION)) {
			return false;
		}
		try (JarFile jar = new JarFile(file)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Lists the regular files below the given folder, recursively; a missing folder gives an empty
	 * list.
	 */
	public static List<File> listFiles(File folder) {
		List<File> files = new ArrayList<File>();
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					files.addAll(listFiles(child));
				} else {
					files.add(child);
				}
			}
		}
		return files;
	}
}
