/*
 * Static file helpers: relativize gives a file's path relative to a parent through URI
 * relativization, and isSameAs compares two files byte for byte.
 */
package com.fenreren.microej.solid.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FileToolBox {
	private FileToolBox() {
	}

	public static String relativize(File file, File parent) {
		return parent.toURI().relativize(file.toURI()).getPath();
	}

	public static boolean isSameAs(File file1, File file2) throws IOException {
		return FileUtils.contentEquals(file1, file2);
	}
}
