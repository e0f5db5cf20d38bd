/*
 * Keeps a content-deduplicated store of files under one directory and translates between external
 * file trees and stored paths. The constructor scans the directory and registers each existing
 * file in files, keyed by RealFile so lookups match by content. Imports walk a tree and reuse
 * stored files with equal content or copy new ones. They record each input relative path against
 * its stored relative path. Exports copy each stored file back to its original relative path, and
 * archives pass through a temporary directory both ways.
 */
package com.fenreren.microej.solid;

import com.fenreren.microej.solid.util.FileToolBox;
import com.fenreren.microej.solid.util.ZipToolBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class SolidRepository {

	private final File directory;

	/**
	 * Maps content, via RealFile's CRC32 hash and content equality, to a stored file holding it;
	 * filled by the constructor scan and by every import.
	 */
	private final Map<RealFile, File> files;

	/**
	 * Throws IllegalArgumentException when the path is a regular file or cannot be created;
	 * existing contents are scanned so later imports deduplicate against them.
	 */
	public SolidRepository(File directory) throws IOException, IllegalArgumentException {
		this.directory = directory;
		if (directory.isFile()) {
			throw new IllegalArgumentException();
		}
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IllegalArgumentException();
		}
		this.files = new HashMap<>();
		browseFile(directory);
	}

	private void browseFile(File file) throws IOException {
		if (file.isDirectory()) {
			File[] listFiles = file.listFiles();
			for (File f : listFiles) {
				browseFile(f);
			}
		} else if (file.isFile()) {
			RealFile rf = new RealFile(file);
			this.files.put(rf, file);
		} else {
			fileNotExists(file);
		}
	}

	/**
	 * Mapping keys end up relative to the archive's root; the finally block deletes the temporary
	 * directory even when unzip or import fails.
	 */
	public Map<String, String> importArchive(File archive) throws IOException {
		File tempDir = Files
				.createTempDirectory(getClass().getSimpleName() + "Import")
				.toFile();
		tempDir.deleteOnExit();
		try {
			ZipToolBox.unzip(archive, tempDir);
			return importFS(tempDir);
		} finally {
			FileUtils.deleteDirectory(tempDir);
		}
	}

	public Map<String, String> importFS(File file) throws IOException {
		Map<String, String> filesMapping = new HashMap<>();
		importFS(file, filesMapping);
		return filesMapping;
	}

	/**
	 * Adds to the caller's map, so several trees can share one mapping; a repeated input path
	 * replaces the earlier entry.
	 */
	public void importFS(File file, Map<String, String> filesMapping) throws IOException {
		importFS(file, file, directory, filesMapping);
	}

	private void importFS(File root, File file, File to, Map<String, String> filesMapping) throws IOException {
		if (file.isDirectory()) {
			importDirectory(root, file, to, filesMapping);
		} else if (file.isFile()) {
			importFile(root, file, to, filesMapping);
		} else {
			fileNotExists(file);
		}
	}

	private void importDirectory(File root, File from, File to, Map<String, String> filesMapping) throws IOException {
		File[] listFiles = from.listFiles();
		for (File file : listFiles) {
			importFS(root, file, new File(to, file.getName()), filesMapping);
		}
	}

	/**
	 * The stored path recorded may differ from the candidate when content was reused or renamed.
	 */
	private void importFile(File root, File from, File pathCandidate, Map<String, String> filesMapping) throws IOException {
		final File outputFile = importFile(root, from, pathCandidate);
		
		final String inputRelativePath = FileToolBox.relativize(from, root);
		final String outputRelativePath = FileToolBox.relativize(outputFile, directory);
		
		filesMapping.put(inputRelativePath, outputRelativePath);
	}

	private File importFile(File root, File from, File pathCandidate) throws IOException {
		File candidate;
		final String name = from.getName();
		final RealFile realFile = new RealFile(from);

		// First preference is any stored file with equal content, wherever it lives, provided
		// FileToolBox.isSameAs also agrees.
		final File registeredCandidate = files.get(realFile);
		if (registeredCandidate != null && FileToolBox.isSameAs(registeredCandidate, from)) {
			return registeredCandidate;
		}

		// Otherwise aim for the same relative path. If other content sits there, probe name0,
		// name1 and so on in that directory, reusing a probe with equal content or taking the
		// first free name. For example, "a.txt" is tried as "a.txt0", then "a.txt1".
		final boolean fileExists = pathCandidate.exists();
        if (fileExists) {
			if (FileToolBox.isSameAs(from, pathCandidate)) {
				files.put(new RealFile(pathCandidate), pathCandidate);
				return pathCandidate;
			} else {
				long suffix = 0;
				File f;
				File directory = pathCandidate.getParentFile();
				while((f = new File(directory, name + suffix)).exists()) {
					if (FileToolBox.isSameAs(from, f)) {
						files.put(new RealFile(f), f);
						return f;
					}
					suffix++;
				}
				candidate = f;
			}
		} else {
			candidate = pathCandidate;
		}

		// Only new content reaches this copy; registering it lets later imports of equal content
		// reuse it.
		FileUtils.copyFile(from, candidate);

		files.put(new RealFile(candidate), candidate);
		return candidate;
	}

	public void exportArchive(Map<String, String> filesMapping, File outputDir) throws IOException {
		File tempDir = Files.createTempDirectory(getClass().getSimpleName() + "Export").toFile();
		tempDir.deleteOnExit();
		exportFS(filesMapping, tempDir);
		ZipToolBox.zip(tempDir, outputDir, true);
		FileUtils.deleteDirectory(tempDir);
	}

	/**
	 * Keys are destination paths relative to outputDir and values are repository paths, the
	 * reverse direction of an import.
	 */
	public void exportFS(Map<String, String> filesMapping, File outputDir) throws IOException {
		for (String key : filesMapping.keySet()) {
			exportFile(filesMapping, key, outputDir);
		}
	}

	public void exportFile(Map<String, String> filesMapping, String fileName, File outputDir) throws IOException {
		String value = filesMapping.get(fileName);

		File input = resolve(directory, value);
		File output = resolve(outputDir, fileName);
		FileUtils.copyFile(input, output);
	}

	public InputStream getInputStream(Map<String, String> filesMapping, String fileName) throws IOException {
		String value = filesMapping.get(fileName);

		File input = resolve(directory, value);
		return new FileInputStream(input);
	}

	public InputStream getInputStream(String fileName) throws IOException {
		File input = resolve(directory, fileName);
		return new FileInputStream(input);
	}

	/**
	 * Canonical paths are compared, so a name like "../x" or a symbolic link landing outside base
	 * throws IOException.
	 */
	private static File resolve(File base, String name) throws IOException {
		File file = new File(base, name);
		if (!file.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath())) {
			throw new IOException("File " + name + " is outside of " + base + ".");
		}
		return file;
	}

	private void fileNotExists(File file) throws IOException {
		throw new IOException("File " + file + " does not exists.");
	}

	/**
	 * Wraps a file so that it is hashed and compared by its content.
	 */
	class RealFile {

		File file;

		public RealFile(File file) {
			this.file = file;
		}

		/**
		 * The content's CRC32, truncated to int, is read from disk on each call; a read failure
		 * falls back to the File's own hash.
		 */
		@Override
		public int hashCode() {
			try {
				return (int) FileUtils.checksumCRC32(file);
			} catch (IOException e) {
				Logger.getLogger(SolidRepository.class.getName()).warning(e.toString());
				return file.hashCode();
			}
		}

		/**
		 * Takes a File or a RealFile and compares byte content; read errors count as unequal.
		 */
		@Override
		public boolean equals(Object obj) {
			File file;
			if (obj instanceof File) {
				file = (File) obj;
			} else if (obj instanceof RealFile) {
				file = ((RealFile) obj).file;
			} else {
				return false;
			}
			try {
				return FileUtils.contentEquals(this.file, file);
			} catch (IOException e) {
				Logger.getLogger(SolidRepository.class.getName()).warning(e.toString());
				return false;
			}
		}

	}
}
