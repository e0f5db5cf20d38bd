package com.fenreren.microej.workbench.std;

import com.fenreren.microej.workbench.std.import_.ImportOptions;
import com.fenreren.microej.workbench.std.import_.ImportPlatformsTaskIntern;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;

/**
 * This task is used for importing platforms in a repository. 
 * 
 */
public class ImportPlatformsTask extends Task {

	/** Options of the task. */
	public ImportOptions options;
	public Path path;
	
	/** Default constructor. */
	public ImportPlatformsTask() {
		this.options = new ImportOptions();
	}

	/**
	 * Sets the repository where platforms must be installed.
	 * 
	 */
	public void setRepository(String filename) {
		this.options.repository = filename;
	}

	/**
	 * Asks the task to overwrite the platforms if already installed.
	 * 
	 */
	public void setOverwrite(boolean overwrite) {
		this.options.overwrite = overwrite;
	}

	/**
	 * Input files to import.
	 * 
	 */
	public Path createPath() {
		// All nested path elements are merged into one Path, created on first use.
		if (this.path == null)
			this.path = new Path(getProject());
		return this.path.createPath();
	}

	@Override
	public void execute() {
		// Without a nested path, options.archives keeps its default from ImportOptions.
		if (this.path != null) {
			String[] strs = this.path.list();
			File[] files = new File[strs.length];
			int i = -1;
			while (++i < files.length) {
				// Relative entries are resolved against the project base directory, e.g. "p.zip"
				// becomes basedir/p.zip.
				files[i] = this.getProject().resolveFile(strs[i]);
			}
			this.options.archives = files;
		}
		try {
			// Any throwable from the import is wrapped in a BuildException.
			new ImportPlatformsTaskIntern().execute(this.options);
		} catch (Throwable t) {
			throw new BuildException(t);
		}
	}
}
