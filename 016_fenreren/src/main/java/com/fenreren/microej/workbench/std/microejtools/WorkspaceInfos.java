/*
 * Resolves a workspace directory. A null location, or the current Eclipse workspace root path,
 * selects the local workspace. Any other path is used as given and created when missing.
 */
package com.fenreren.microej.workbench.std.microejtools;

import java.io.File;

import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Specification of the workspace directory.
 */
public class WorkspaceInfos {

	public String workspace;
	public File workspaceFile;
	public boolean isLocalWorkspace;

	public WorkspaceInfos(String location) {
		File workspaceFile = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile();
		String localWorkspace = workspaceFile.getAbsolutePath();

		// Get destination workspace
		isLocalWorkspace = location == null || location.equals(localWorkspace);
		if (!isLocalWorkspace) {
			this.workspace = location;
			this.workspaceFile = new File(this.workspace);
			if (!this.workspaceFile.exists()) {
				this.workspaceFile.mkdirs();
			}
		} else {
			this.workspaceFile = workspaceFile;
			this.workspace = localWorkspace;
		}
	}

}
