/*
 * Builds zip archives from a file or directory tree and extracts them back into a directory. zip
 * opens the output stream and hands it to the addToZip overloads, which recurse through
 * directories and write one entry per regular file, named by its path relative to a chosen root
 * with '/' separators. unzip walks every entry of an archive, creating directories and copying
 * file contents under the output directory, and rejects any entry whose canonical path falls
 * outside it.
 */
package com.fenreren.microej.solid.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

public class ZipToolBox {

	private ZipToolBox() {
	}

	public static void zip(File root, File zip) throws IOException {
		zip(root, zip, false);
	}

	public static void zip(File root, File zip, boolean excludeRoot) throws IOException {
		final ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zip));
		try {
			// With excludeRoot, entry names are relative to root itself, so root/a/b.txt becomes
			// a/b.txt; otherwise the root's parent is the base, so a root named data gives
			// data/a/b.txt.
			if (excludeRoot) {
				addToZip(root, root.listFiles(), zipOutputStream);
			} else {
				addToZip(root.getAbsoluteFile().getParentFile(), root, zipOutputStream);
			}
			zipOutputStream.close();
		} finally {
			try {
				zipOutputStream.close();
			} catch (final IOException e) {
				// on the error path a failure to close is ignored
			}
		}
	}

	public static void addToZip(File root, File in, ZipOutputStream zipOutputStream) throws IOException {
		if (!in.isDirectory()) {
			final String rootPath = root.getAbsolutePath();
			final String inPath = in.getAbsolutePath();
			if (!inPath.startsWith(rootPath)) {
				throw new IllegalArgumentException();
			}
			// The +1 skips the separator after the root path, and backslashes become '/' because
			// zip entry names use forward slashes. Directories get no entries of their own, so
			// empty directories are not archived.
			String relative = inPath.substring(rootPath.length() + 1).replaceAll("\\\\", "/");
			zipOutputStream.putNextEntry(new ZipEntry(relative));
			try (FileInputStream inputStream = new FileInputStream(in)) {
				copy(inputStream, zipOutputStream);
			}
		} else {
			addToZip(root, in.listFiles(), zipOutputStream);
		}
	}

	private static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
		final byte[] buf = new byte[1024 * 16];
		int n;
		while ((n = inputStream.read(buf)) != -1) {
			outputStream.write(buf, 0, n);
		}
		outputStream.flush();
	}

	public static void addToZip(File root, File[] files, ZipOutputStream zipOutputStream) throws IOException {
		for (int i = -1, length = files.length; ++i < length; addToZip(root, files[i], zipOutputStream))
			;
	}

	public static boolean unzip(File archiveFile, File outputDir) throws IOException {
		if (!outputDir.exists() && !outputDir.mkdirs()) {
			throw new IOException(outputDir.getAbsolutePath());
		}
		final String outputPath = outputDir.getCanonicalPath();
		try (ZipFile zipFile = new ZipFile(archiveFile)) {
			final Enumeration<? extends ZipEntry> entries = zipFile.entries();
			// iterates on all entries
			while (entries.hasMoreElements()) {
				final ZipEntry entry = entries.nextElement();
				InputStream zis = zipFile.getInputStream(entry);
				final File absoluteFile = new File(outputDir, entry.getName());
				// reject entries that would be extracted outside the output directory
				final String entryPath = absoluteFile.getCanonicalPath();
				// Appending the separator stops a sibling directory such as out2 from passing the
				// prefix test for out.
				if (!entryPath.equals(outputPath) && !entryPath.startsWith(outputPath + File.separator)) {
					throw new IOException(entry.getName());
				}
				if (entry.isDirectory()) {
					absoluteFile.mkdirs();
				} else {
					absoluteFile.getParentFile().mkdirs();
					FileUtils.copyInputStreamToFile(zis, absoluteFile);
				}
			}
		}
		return true;
	}
}
