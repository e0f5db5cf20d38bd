/*
 * Holds the export wizard's localized strings as public static fields.
 */
package com.fenreren.microej.workbench.std.export.launch;

import org.eclipse.osgi.util.NLS;

public class ExportMessages {
	public static final String BUNDLE_NAME = ExportMessages.class.getName();
	public static String Message_ExportLauncherTitle;
	public static String Message_ExportLauncherDescription;
	public static String Message_ExportLauncherConfigurationTitle;
	public static String Message_ExportLauncherConfigurationDescription;
	public static String Message_ExportOutputLabel;
	public static String Message_ExportOutputBrowseLabel;
	public static String Message_ExportOutputBrowseTitle;
	public static String Message_ExportErrorMissingOutput;
	public static String Message_ExportErrorWrongLauncher;
	public static String Message_ExportQuestionOverwriteTitle;
	public static String Message_ExportQuestionOverwrite;
	public static String Message_ExportingPlatform;

	static {
		// NLS loads the properties bundle named after this class and assigns each key to the
		// static String field of the same name, once, when the class is first used.
		NLS.initializeMessages(BUNDLE_NAME, ExportMessages.class);
	}
}
