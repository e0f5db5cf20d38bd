package com.fenreren.tools.addonprocessor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Provides basic static tools to perform operations on files.
 */
public class FileToolBox {

	/**
	 * The size of the buffer used to read/write data.
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Prevents instantiation.
	 */
	private FileToolBox() {
		// Prevent instantiation.
	}

	/**
	 * Creates the given folder.
	 * 
	 * @param dir
	 *            The folder to create.
	 * @return True if the folder already exists or has been created, false otherwise.
	 * @throws IllegalArgumentException
	 *             If the given path exists and is not a folder.
	 */
	public static boolean createDir(final File dir) throws IllegalArgumentException, IOException {
		final boolean created;
		if (dir.exists()) {
			if (dir.isDirectory()) {
				created = true;
			} else {
				throw new IllegalArgumentException(String.format("'%s' is a file.", dir.getAbsolutePath()));
			}
		} else {
			// Returns false when mkdirs fails. An existing folder counts as success.
			created = dir.mkdirs();
		}
		return created;
	}

	public static void unzip(final File zip, final File destDir) throws IllegalArgumentException, IOException {
		// The result is ignored, so a missing destination only shows up when the first entry is
		// written.
		createDir(destDir);
		final byte[] buffer = new byte[BUFFER_SIZE];
		final String destPath = destDir.getCanonicalPath();
		try (final FileInputStream fis = new FileInputStream(zip);
				final ZipInputStream zis = new ZipInputStream(fis);) {
			ZipEntry entry = zis.getNextEntry();
			while (entry != null) {
				final String entryName = entry.getName();
				final File outputFile = new File(destDir, entryName);
				// Rejects entries that would be written outside the destination folder
				final String outputPath = outputFile.getCanonicalPath();
				// Appending the separator keeps a sibling such as dest2 from passing as inside
				// dest. An entry such as ../x aborts the extraction, leaving the earlier entries
				// already written.
				if (!outputPath.equals(destPath) && !outputPath.startsWith(destPath + File.separator)) {
					throw new IOException(String.format("'%s' is outside of the destination folder.", entryName));
				}
				if (entry.isDirectory()) {
					outputFile.mkdirs();
				} else {
					// Parents are created for each file, since an archive need not hold entries
					// for its folders.
					outputFile.getParentFile().mkdirs();
					// An existing file at this path is overwritten.
					try (final FileOutputStream fos = new FileOutputStream(outputFile);) {
						int len = zis.read(buffer);
						// read returns -1 at the end of the current entry, which ends the copy.
						while (len > 0) {
							fos.write(buffer, 0, len);
							len = zis.read(buffer);
						}
					}
				}
				entry = zis.getNextEntry();
			}
			zis.closeEntry();
		}
	}
}
