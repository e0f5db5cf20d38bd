/*
 * Stand-in for IvyDE's org.apache.ivyde.eclipse.cp.ResolvedPath (IvyDE is not served by a registry):
 * a path as a user writes it in an Ivy container setting (Eclipse variables such as
 * ${workspace_loc:/p/ivysettings.xml}, a file: URL, an absolute path or a path relative to the
 * project) made a file. An empty path gives no file; a failure is kept, not thrown.
 */
package org.apache.ivyde.eclipse.cp;

import java.io.File;
import java.net.URI;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.variables.VariablesPlugin;

public class ResolvedPath {

	private File file;

	private Exception error;

	public ResolvedPath(String inputPath, IProject project) {
		if (inputPath == null || inputPath.trim().isEmpty()) {
			return;
		}
		try {
			String path = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(inputPath.trim());
			if (path.startsWith("file:")) { //$NON-NLS-1$
				this.file = new File(new URI(path));
			} else if (new File(path).isAbsolute() || project == null) {
				this.file = new File(path);
			} else {
				this.file = project.getLocation().append(path).toFile();
			}
		} catch (Exception e) {
			this.error = e;
		}
	}

	/** The file, or null when the path is empty or could not be resolved. */
	public File getFile() {
		return this.file;
	}

	/** Why the path could not be resolved, or null. */
	public Exception getError() {
		return this.error;
	}
}
