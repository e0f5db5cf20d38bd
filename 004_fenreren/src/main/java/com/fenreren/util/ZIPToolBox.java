/*
 * Extracts ZIP archives into a directory and builds ZIP archives from file trees. Extraction
 * streams entries in archive order, can narrow to one archive subdirectory, skips entries matching
 * Ant-style exclude patterns, and checks each target with resolveEntry before writing through
 * StreamToolBox. Compression walks a tree with addToZip, naming each file by its path relative to
 * a chosen root; directories get no entries of their own.
 */
package com.fenreren.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.selectors.TokenizedPath;
import org.apache.tools.ant.types.selectors.TokenizedPattern;

public final class ZIPToolBox {

	private ZIPToolBox() {
		// not intantiable
	}

	/**
	 * Extracts the whole archive, as the five-argument form does with no zipdir.
	 */
	public static void extract(File zip, File destdir, boolean overwrite,
			List<String> excludes) throws IOException {
		extract(zip, destdir, overwrite, excludes, null);
	}

	/**
	 * Extract a ZIP.
	 * 
	 * @param zip
	 *            ZIP Archive file to extract.
	 * @param destdir
	 *            destination root into which to extract the archive
	 * @param overwrite
	 *            overwrite destination elements if true
	 * @param excludes
	 *            list of Ant-like file selectors elements to skip
	 * @param zipdir
	 *            optional path name in the archive to extract.
	 */
	public static void extract(File zip, File destdir, boolean overwrite,
			List<String> excludes, String zipdir) throws IOException {
		if (destdir.isFile()) {
			throw new IllegalArgumentException();
		}
		if (!destdir.exists()) {
			destdir.mkdirs();
		}
		// The trailing slash keeps zipdir "lib" from matching "library/x" while "lib/a.jar" still
		// matches.
		if ((zipdir != null) && !zipdir.endsWith("/")) {
			zipdir += "/";
		}
		// A null or empty excludes list skips nothing.
		int tokenizedPatternsLength = (excludes == null) ? 0 : excludes.size();
		TokenizedPattern[] tokenizedPatterns = new TokenizedPattern[tokenizedPatternsLength];
		for (int i = 0; i < tokenizedPatternsLength; i++) {
			tokenizedPatterns[i] = new TokenizedPattern(Path
					.translateFile(excludes.get(i)));
		}
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				String entryName = entry.getName();
				if (zipdir != null) {
					// Entries outside zipdir are skipped and the prefix is stripped, so
					// "lib/a.jar" lands at destdir/a.jar.
					if (entryName.startsWith(zipdir)) {
						entryName = entryName.substring(zipdir.length());
					} else {
						continue;
					}
				}
				TokenizedPath tokenizedPath = new TokenizedPath(Path
						.translateFile(entryName));
				boolean skip = false;
				for (TokenizedPattern tokenizedPattern : tokenizedPatterns) {
					// The true argument makes matching case-sensitive, and one matching pattern is
					// enough to skip the entry.
					if (tokenizedPattern.matchPath(tokenizedPath, true)) {
						skip = true;
						break;
					}
				}
				if (skip == false) {
					if (entry.isDirectory()) {
						resolveEntry(destdir, entryName).mkdirs();
					} else {
						StreamToolBox.store(zis,
								resolveEntry(destdir, entryName), overwrite);
					}
				}
			}
		} finally {
			zis.close();
		}
	}

	/**
	 * Canonical paths resolve "..", so an entry such as "../x" that would land outside destdir
	 * raises IOException instead of being written.
	 */
	private static File resolveEntry(File destdir, String entryName)
			throws IOException {
		File target = new File(destdir, entryName);
		String base = destdir.getCanonicalPath();
		String path = target.getCanonicalPath();
		// Appending the separator stops base /tmp/out from accepting /tmp/outside/x; a base that
		// already ends in a separator, such as a filesystem root, is kept as it is.
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Entry outside destination directory: "
					+ entryName);
		}
		return target;
	}

	public static void compress(File root, File zip, boolean ignoreRoot)
			throws IOException {
		ZipOutputStream zipOutputStream = new ZipOutputStream(
				new FileOutputStream(zip));
		try {
			// With ignoreRoot, names are relative to root itself; otherwise they are relative to
			// its parent, so each begins with root's own name, for example "dist/a.txt".
			if (ignoreRoot) {
				for (File child : root.listFiles()) {
					addToZip(root, child, zipOutputStream);
				}
			} else {
				addToZip(root.getAbsoluteFile().getParentFile(), root, zipOutputStream);
			}
			// Closing here lets a failure while finishing the archive propagate; the close in
			// finally only swallows errors after an earlier failure.
			zipOutputStream.close();
		} finally {
			if (zipOutputStream != null) {
				try {
					zipOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void addToZip(File root, File input, ZipOutputStream zipOutputStream) throws IOException {
		if (input.isFile()) {
			String rootPath = root.getAbsolutePath();
			String inPath = input.getAbsolutePath();
			// Root "/w" and input "/w/a/b.txt" give "a/b.txt"; backslashes become forward slashes
			// as ZIP names require, and input must lie under root.
			String relative = inPath.substring(rootPath.length() + 1).replaceAll("\\\\", "/");
			zipOutputStream.putNextEntry(new ZipEntry(relative));
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(input);
				StreamToolBox.transfer(inputStream, zipOutputStream);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		} else if (input.isDirectory()) {
			for (File child : input.listFiles()) {
				addToZip(root, child, zipOutputStream);
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

}
