package com.fenreren.microej.workbench.std;

import com.fenreren.microej.importprojects.ImportProjectsOptions;
import com.fenreren.microej.importprojects.ImportProjectsTaskIntern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * The <code>importprojects</code> ant task. This task is used for adding a project to the workspace.
 * 
 */
public class ImportProjectsTask extends Task {

	/** Options of the task. */
	public ImportProjectsOptions options;
	
	/** List of projects. */
	public FileSetList fileSetList;

	/** Default constructor. */
	public ImportProjectsTask() {
		this.options = new ImportProjectsOptions();
	}

	/**
	 * Sets the location where projects must be installed.
	 */
	public void setWorkspace(String filename) {
		// The workspace attribute is stored in the options' repository field.
		this.options.repository = filename;
	}

	/** Asks the task to overwrite the projects if already installed. */
	public void setOverwrite(boolean overwrite) {
		this.options.overwrite = overwrite;
	}

	/**
	 * Input files to import, given as a fileset.
	 */
	public FileSet createFileSet() {
		// Filesets are collected on first use; every nested fileset adds to the same list.
		if (this.fileSetList == null)
			this.fileSetList = new FileSetList();
		return this.fileSetList.createFileSet();
	}

	@Override
	public void execute() {
		// archives is only set when at least one fileset was given; otherwise the options default
		// stays.
		if (this.fileSetList != null) {
			this.options.archives = this.fileSetList.getAll();
		}
		try {
			new ImportProjectsTaskIntern().execute(this.options);
		} catch (Throwable t) {
			throw new BuildException(t);
		}
	}
}
