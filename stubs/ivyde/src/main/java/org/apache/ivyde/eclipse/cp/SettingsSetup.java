/*
 * Stand-in for IvyDE's org.apache.ivyde.eclipse.cp.SettingsSetup (IvyDE is not served by a
 * registry): the Ivy settings file and the property files of an Ivy container, as written in its
 * container path (ivySettingsPath, propertyFiles).
 */
package org.apache.ivyde.eclipse.cp;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;

public class SettingsSetup {

	private final String rawIvySettingsPath;

	private final List<String> rawPropertyFiles;

	private final IProject project;

	public SettingsSetup(String rawIvySettingsPath, List<String> rawPropertyFiles, IProject project) {
		this.rawIvySettingsPath = rawIvySettingsPath;
		this.rawPropertyFiles = rawPropertyFiles;
		this.project = project;
	}

	/** The settings path as written (may hold variables), empty for Ivy's default settings. */
	public String getRawIvySettingsPath() {
		return this.rawIvySettingsPath;
	}

	/** The property files as absolute file paths. */
	public List<String> getResolvedPropertyFiles() throws Exception {
		List<String> files = new ArrayList<String>();
		for (String raw : this.rawPropertyFiles) {
			ResolvedPath path = new ResolvedPath(raw, this.project);
			if (path.getError() != null) {
				throw path.getError();
			}
			if (path.getFile() != null) {
				files.add(path.getFile().getAbsolutePath());
			}
		}
		return files;
	}
}
