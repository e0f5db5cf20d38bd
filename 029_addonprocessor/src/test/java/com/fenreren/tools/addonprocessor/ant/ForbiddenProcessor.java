package com.fenreren.tools.addonprocessor.ant;

import ej.tool.addon.AddonProcessor;
import ej.tool.addon.Delta;
import ej.tool.addon.FolderKind;
import ej.tool.addon.JavaProject;
import ej.tool.addon.Marker;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Add-on processor reporting an Error marker on each Java source it is given.
 */
public class ForbiddenProcessor implements AddonProcessor {

	@Override
	public String getId() {
		return "forbidden";
	}

	@Override
	public FolderKind getPreferredOutputFolderKind() {
		return null;
	}

	@Override
	public FilenameFilter getDeltaFilter(JavaProject project) {
		// With no filter, the executor test shows this processor receives every delta.
		return null;
	}

	@Override
	public List<Marker> execute(ExecutionKind kind, JavaProject project, List<Delta> deltas, File outputFolder) {
		List<Marker> markers = new ArrayList<>();
		for (Delta delta : deltas) {
			// Only the name suffix is checked, not the delta kind or its folder.
			if (delta.getDelta().getName().endsWith(".java")) {
				markers.add(new Marker(Marker.MarkerLevel.Error, "Java sources are forbidden", delta.getDelta(), 1, null));
			}
		}
		return markers;
	}
}
