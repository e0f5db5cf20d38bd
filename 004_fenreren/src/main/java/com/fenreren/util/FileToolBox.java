/*
 * Static file helpers for reading an extension, copying a tree and deleting a tree. copyRecursive
 * and deepDelete both walk the tree depth first, recursing into each directory's children. Both
 * throw IllegalArgumentException for a path that is neither a file nor a directory, such as one
 * that does not exist.
 */
package com.fenreren.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class FileToolBox {

	private FileToolBox() {
		// not instantiable
	}

	/**
	 * get the file's extension
	 */
	public static String getFileExtension(File f) {
		String name = f.getName();
		// Returns the text after the last dot, so "a.tar.gz" gives "gz"; with no dot lastIndexOf
		// is -1, so "README" returns the whole name.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * copy directory structure recursively
	 */
	public static void copyRecursive(File root, File destdir, boolean overwrite, List<String> ignoredResources) throws IOException {
		// root is copied under its own name, so copying directory "conf" into "out" fills
		// "out/conf".
		File current = new File(destdir, root.getName());
		if (!destdir.exists()) {
			destdir.mkdirs();
		}
		if (root.isDirectory()) {
			current.mkdirs();
			for (File child : root.listFiles()) {
				copyRecursive(child, current, overwrite, ignoredResources);
			}
		} else if (root.isFile()) {
			// ignoredResources is matched against bare file names at any depth, never against
			// directories or relative paths.
			if (((ignoredResources == null) || !ignoredResources.contains(root.getName())) && (overwrite || !current.exists())) {
				// An existing target is only touched when overwrite is set; it is then truncated and rewritten.
				current.createNewFile();
				InputStream currentInput = new FileInputStream(root);
				OutputStream currentOutput = null;
				try {
					currentOutput = new FileOutputStream(current);
					StreamToolBox.transfer(currentInput, currentOutput);
				} finally {
					try {
						currentInput.close();
					} catch (IOException e) {
					}
					if (currentOutput != null) {
						try {
							currentOutput.close();
						} catch (IOException e) {
						}
					}
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * delete file or directory tree recursively
	 */
	public static void deepDelete(File root) throws IOException {
		if (root.isDirectory()) {
			for (File child : root.listFiles()) {
				deepDelete(child);
			}
			// Children are deleted first because File.delete removes a directory only once it is
			// empty.
			root.delete();
		} else if (root.isFile()) {
			root.delete();
		} else {
			throw new IllegalArgumentException();
		}
	}

}
