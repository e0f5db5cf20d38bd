/*
 * Holds the localized strings for the JPF creation wizards, pages and task. The static initializer
 * has Eclipse NLS fill each public static String field from the properties bundle, matching keys
 * to field names. Java runs that initializer on the first access to any field, so callers always
 * read filled values.
 */
package com.fenreren.microej.workbench.pro.new_;

import org.eclipse.osgi.util.NLS;

/**
 * Messages used in creating a JPF.
 */
public class NewMessagesPro {
	/**
	 * Using the fully qualified class name makes NLS look for the properties file next to this
	 * class, in the same package.
	 */
	private static final String BUNDLE_NAME = NewMessagesPro.class.getName();

	/** Common messages */
	public static String Message_NewJavaPlatformTitle;
	public static String Message_NewJavaPlatformDescription;

	/** Java platform environment page */
	public static String Message_NewJPFEnvironmentPageTitle;
	public static String Message_NewJPFEnvironmentPageDescription;

	/** Java platform configuration page */
	public static String Message_NewJPFPropertiesPageTitle;
	public static String Message_NewJPFPropertiesPageDescription;

	/** Error */
	public static String Message_NewErrorInvalidArchitecture;
	public static String Message_NewErrorMissingXPF;
	public static String Message_NewErrorInvalidXPF;
	public static String Message_NewErrorMissingProject;
	public static String Message_NewErrorInvalidProject;
	public static String Message_NewErrorProjectAlreadyExists;
	public static String Message_NewErrorMissingExample;
	public static String Message_NewErrorCannotDeleteProject;
	public static String Message_NewErrorEndsWithErrors;
	
	public static String Message_NewUseExample;
	
	public static String Message_NewStandaloneApplicationTitle;
	public static String Message_NewStandaloneApplicationPageTitle;
	public static String Message_NewStandaloneApplicationPageDescription;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, NewMessagesPro.class);
	}
}
