package com.fenreren.microej.workbench.std.example;

import org.eclipse.core.resources.IProject;

/**
 * All the data related to one project of an example.
 */
public class ExampleProject {
	/**
	 * Immutable record of one created project.
	 */
	public final IProject project;
	public final String newName;
	/**
	 * Name of the example's source directory, not a workspace project name.
	 */
	public final String oldName;

	public ExampleProject(IProject project, String newName, String oldName) {
		this.project = project;
		this.newName = newName;
		this.oldName = oldName;
	}

}
