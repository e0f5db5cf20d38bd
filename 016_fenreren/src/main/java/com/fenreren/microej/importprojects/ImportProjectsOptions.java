package com.fenreren.microej.importprojects;

import com.fenreren.microej.workbench.std.microejtools.CommonOptions;

import java.io.File;

/**
 * This class contains the options for the ImportProjects MicroEJ task.
 */
public class ImportProjectsOptions extends CommonOptions {

	/**
	 * Zip archives to import, handled in array order; must not be null.
	 */
	public File[] archives;

}
