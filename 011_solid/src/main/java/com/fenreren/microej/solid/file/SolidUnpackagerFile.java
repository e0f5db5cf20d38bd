/*
 * Rebuilds a packaged source from a package file and a SolidRepository, or only reads its path
 * mapping. unpackage reads the header to choose archive or plain-tree export and parses the
 * remaining lines into an original-path to repository-path map. It then has the repository copy
 * the files out under outputDir.
 */
package com.fenreren.microej.solid.file;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.solid.SolidUnpackager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SolidUnpackagerFile implements SolidUnpackager<File> {

	private final File outputDir;

	public SolidUnpackagerFile(File outputDir) {
		this.outputDir = outputDir;
	}

	@Override
	public File unpackage(File pack, SolidRepository repository) throws IOException {

		try (RandomAccessFile randomAccessFile = new RandomAccessFile(pack, "r")) {
			boolean archive;
			String firstLine = randomAccessFile.readLine();
			// Any header other than "archive", including "fs", selects plain-tree export.
			if (firstLine.equals(FilePackagingFormat.ARCHIVE)) {
				archive = true;
			} else { // default FilePackagingFormat.FS
				archive = false;
			}

			Map<String, String> filesMapping = readEntries(randomAccessFile);
			String outputFilename = FilePackagingUtilities.getOriginalName(pack);

			File outputFile = new File(this.outputDir, outputFilename);
			if (archive) {
				repository.exportArchive(filesMapping, outputFile);
			} else {
				repository.exportFS(filesMapping, outputFile);
			}
			return outputFile;
		}
	}

	@Override
	public Map<String, String> read(File pack) throws IOException {
		try (RandomAccessFile randomAccessFile = new RandomAccessFile(pack, "r")) {

			// skip first line
			randomAccessFile.readLine();

			return readEntries(randomAccessFile);
		}
	}

	private Map<String, String> readEntries(RandomAccessFile randomAccessFile) throws IOException {
		Map<String, String> filesMapping = new HashMap<>();
		String line;
		while ((line = randomAccessFile.readLine()) != null) {
			// RandomAccessFile.readLine turns each byte into one char, so re-encoding as
			// ISO-8859-1 recovers the raw bytes, which are then decoded with the default charset
			// that FileWriter used.
			line = new String(line.getBytes(StandardCharsets.ISO_8859_1));
			// Splits at the first '=', so values may contain '=' but keys cannot.
			int separatorIndex = line.indexOf(FilePackagingFormat.SEPARATOR);
			String key = line.substring(0, separatorIndex);
			String value = line.substring(separatorIndex + 1, line.length());
			filesMapping.put(key, value);
		}

		return filesMapping;
	}

}
