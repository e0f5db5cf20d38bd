package com.fenreren.microej.importprojects;

import org.eclipse.osgi.util.NLS;

/**
 * This class handles the error messages used by the ImportProjects MicroEJ task.
 */
public class ImportProjectsMessages {

	public static String Message_ImportErrorCannotDeleteProject;
	public static String Message_ImportErrorDuplicateProject;

	static {
		// initialize resource bundle
		Class<ImportProjectsMessages> thisClass = ImportProjectsMessages.class;
		// NLS fills each public static field from the bundle named after this class, so field
		// names must match the keys.
		NLS.initializeMessages(thisClass.getName(), thisClass);
	}
}
