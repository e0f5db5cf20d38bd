/*
 * Test add-on processor that writes com/example/Texts.java into its output folder, with one String
 * constant per delta; its delta filter keeps only names ending in .txt.
 */
package com.fenreren.tools.addonprocessor.ant;

import ej.tool.addon.AddonProcessor;
import ej.tool.addon.Delta;
import ej.tool.addon.FolderKind;
import ej.tool.addon.JavaProject;
import ej.tool.addon.Marker;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Example add-on processor: generates com/example/Texts.java naming the .txt files of the project.
 */
public class TextsProcessor implements AddonProcessor {

	@Override
	public String getId() {
		return "texts";
	}

	@Override
	public FolderKind getPreferredOutputFolderKind() {
		return FolderKind.MainJava;
	}

	@Override
	public FilenameFilter getDeltaFilter(JavaProject project) {
		return (dir, name) -> name.endsWith(".txt");
	}

	@Override
	public List<Marker> execute(ExecutionKind kind, JavaProject project, List<Delta> deltas, File outputFolder) {
		StringBuilder source = new StringBuilder("package com.example;\n\npublic interface Texts {\n");
		for (Delta delta : deltas) {
			String name = delta.getDelta().getName();
			// The constant name is the file name upper-cased with dots turned into underscores,
			// e.g. hello.txt gives HELLO_TXT = "hello.txt".
			source.append("\tString ").append(name.replace('.', '_').toUpperCase()).append(" = \"").append(name).append("\";\n");
		}
		source.append("}\n");
		try {
			File file = new File(outputFolder, "com/example/Texts.java");
			// The package folders may not exist yet in a fresh output folder.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), source.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// execute declares no checked exception, so the IO failure is rethrown unchecked.
			throw new UncheckedIOException(e);
		}
		return null;
	}
}
