/*
 * Localized strings for the new-example wizard; the static block makes NLS fill each public static
 * String field from the bundle named after this class, matching keys to field names.
 */
package com.fenreren.microej.workbench.std.example;

import org.eclipse.osgi.util.NLS;

public class NewExampleMessages {
	public static final String BUNDLE_NAME= NewExampleMessages.class.getName();
	static {
		NLS.initializeMessages(BUNDLE_NAME, NewExampleMessages.class);
	}

	public static String Message_NewExampleTitle;
	public static String Message_SelectPlatformExampleTitle;
	
	// Example destination
	public static String Message_ProjectName;
	public static String Message_EnterProjectName;
	public static String Message_ProjectAlreadyExists;
	public static String Message_ProjectAlreadyExistsInWorskpaceLocation;
	
	public static String Message_UnexpectedErrorWhileImporting;
	/**
	 * Used as the progress task name while CreateProjectsOperation creates and opens each project.
	 */
	public static String Message_CreateProjectTask;

	// Prefix
	public static String Message_ExampleNamePrefix;
	public static String Message_InvalidPrefix;
	
	public static String Message_NewErrorInvalidPlatform;
	public static String Message_NewErrorInvalidExample;
	public static String Message_NewErrorMissingTitle;
	public static String Message_NewErrorCannotDeleteProject;
}
