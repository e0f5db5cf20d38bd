/*
 * Imports a source into a SolidRepository and writes a text package file describing where its
 * paths were stored. Both entry points import first, then call save. The header line names the
 * kind of source, followed by one key=value line per mapping entry. SolidUnpackagerFile reads this
 * layout back.
 */
package com.fenreren.microej.solid.file;

import com.fenreren.microej.solid.SolidPackager;
import com.fenreren.microej.solid.SolidRepository;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

public class SolidPackagerFile implements SolidPackager<File> {

	private final File outputDir;

	public SolidPackagerFile(File outputDir) {
		this.outputDir = outputDir;
	}

	@Override
	public File packageArchive(File archiveFile, SolidRepository repository) throws IOException {
		Map<String, String> filesMapping = repository.importArchive(archiveFile);
		// The package sits in outputDir named after the source plus the extension, e.g. "app.zip"
		// becomes "app.zip.sam".
		File outputFile = new File(this.outputDir, FilePackagingUtilities.getPackName(archiveFile));
		save(outputFile, filesMapping, true);
		return outputFile;
	}

	@Override
	public File packageFS(File file, SolidRepository repository) throws IOException {
		Map<String, String> filesMapping = repository.importFS(file);
		File outputFile = new File(this.outputDir, FilePackagingUtilities.getPackName(file));
		save(outputFile, filesMapping, false);
		return outputFile;
	}

	/**
	 * FileWriter uses the default charset, and lines follow HashMap iteration order, so entries
	 * come in no fixed order.
	 */
	private void save(File outputFile, Map<String, String> filesMapping, boolean archive) throws IOException {
		FileWriter fileWriter = new FileWriter(outputFile);
		if (archive) {
			fileWriter.write(FilePackagingFormat.ARCHIVE);
			fileWriter.write('\n');
		} else {
			fileWriter.write(FilePackagingFormat.FS);
			fileWriter.write('\n');
		}
		for (String key : filesMapping.keySet()) {
			String value = filesMapping.get(key);
			fileWriter.write(key);
			fileWriter.write(FilePackagingFormat.SEPARATOR);
			fileWriter.write(value);
			fileWriter.write('\n');
		}
		fileWriter.flush();
		fileWriter.close();
	}

}
