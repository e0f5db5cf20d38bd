/*
 * Ant task that collects nested path elements and resolves each entry to a File through the
 * project. It passes the files as options.archives, along with the repository and overwrite
 * settings, to ImportExamplesTaskIntern.
 */
package com.fenreren.microej.workbench.std;

import com.fenreren.microej.workbench.std.import_.ImportExamplesTaskIntern;
import com.fenreren.microej.workbench.std.import_.ImportOptions;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;

/**
 * This task imports several example archives in a repository. 
 * 
 */
public class ImportExamplesTask extends Task {
	
	/** Options. */
	public ImportOptions options;
	public Path path;
	
	/** Default constructor. */
	public ImportExamplesTask() {
		this.options = new ImportOptions();
	}
	
	public void setRepository(String repository) {
		this.options.repository = repository;
	}
	
	public void setOverwrite(boolean overwrite) {
		this.options.overwrite = overwrite;
	}
	
	/**
	 * The outer Path is created lazily, and nested path elements are added as its children so they
	 * are listed together in execute.
	 */
	public Path createPath() {
		if (this.path == null)
			this.path = new Path(getProject());
		return this.path.createPath();
	}

	@Override
	public void execute() {
		// If no path element was given, archives is left unassigned; an empty path gives an empty
		// array.
		if (this.path != null) {
			String[] strs = this.path.list();
			File[] files = new File[strs.length];
			int i = -1;
			while (++i < files.length) {
				files[i] = this.getProject().resolveFile(strs[i]);
			}
			this.options.archives = files;
		}
		// Any Throwable from the import is wrapped in a BuildException.
		try {
			new ImportExamplesTaskIntern().execute(this.options);
		} catch (Throwable t) {
			throw new BuildException(t);
		}
	}
}
