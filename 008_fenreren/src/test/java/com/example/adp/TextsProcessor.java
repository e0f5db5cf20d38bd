package com.example.adp;

import ej.tool.addon.AddonProcessor;
import ej.tool.addon.Delta;
import ej.tool.addon.FolderKind;
import ej.tool.addon.JavaProject;
import ej.tool.addon.Marker;
import ej.tool.addon.Marker.MarkerLevel;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Test add-on processor (packed into a jar of a local Ivy repository by the test): writes
 * com/example/Texts.java naming the .txt files it is given, and reports an Error marker on each
 * .txt file that starts with "error".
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
		List<Marker> markers = new ArrayList<>();
		StringBuilder source = new StringBuilder("package com.example;\n\npublic interface Texts {\n");
		try {
			for (Delta delta : deltas) {
				File file = delta.getDelta();
				if (file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("error")) {
					markers.add(new Marker(MarkerLevel.Error, "bad text", file, 1, null));
				}
				source.append("\tString ").append(file.getName().replace('.', '_').toUpperCase()).append(" = \"").append(file.getName()).append("\";\n");
			}
			source.append("}\n");
			File out = new File(outputFolder, "com/example/Texts.java");
			out.getParentFile().mkdirs();
			Files.write(out.toPath(), source.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return markers;
	}
}
