/*
 * Provides the localized export messages used by the wizard and the task as public static String
 * fields. When the class loads, NLS.initializeMessages fills each field from a message bundle
 * named after this class. Each field is matched to the bundle key of the same name, so a new
 * message needs both a field and a key spelled identically.
 */
package com.fenreren.microej.workbench.pro.export;

import org.eclipse.osgi.util.NLS;

public class ExportMessagesPro {

	/**
	 * The bundle name is the fully qualified class name, so NLS looks for the bundle in this
	 * class's package under the class's simple name.
	 */
	public static final String BUNDLE_NAME = ExportMessagesPro.class.getName();

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ExportMessagesPro.class);
	}

	public static String Message_ExportJavaPlatformTitle;
	public static String Message_ExportJavaPlatformDescription;

	public static String Message_ExportJavaPlatformConfigurationTitle;
	public static String Message_ExportJavaPlatformConfigurationDescription;

	public static String Message_ExportJPFLabel;
	public static String Message_ExportJPFBrowseLabel;
	public static String Message_ExportJPFBrowseTitle;
	public static String Message_ExportJPFBrowseMessage;
	public static String Message_ExportJPFVersionLabel;
	public static String Message_ExportOutputLabel;
	public static String Message_ExportOutputBrowseLabel;
	public static String Message_ExportOutputBrowseTitle;

	public static String Message_ExportErrorMissingJPF;
	public static String Message_ExportErrorJPFNotComplete;
	public static String Message_ExportErrorMissingVersion;
	public static String Message_ExportErrorWrongVersion;
	public static String Message_ExportErrorMissingOutput;
	public static String Message_ExportErrorMissingJPFConfiguration;
	public static String Message_ExportErrorInJPFConfiguration;

	public static String Message_ExportQuestionOverwriteTitle;
	/**
	 * This message is passed to NLS.bind with the file name as argument {0}, so its text needs
	 * that placeholder to show the name.
	 */
	public static String Message_ExportQuestionOverwrite;

	public static String Message_ExportingPlatform;

	/**
	 * Both task branches use this message, for a missing directory in a non-local workspace and
	 * for a missing project in a local one.
	 */
	public static String Message_ExportErrorMissingProject;
	public static String Message_ExportErrorMissingPackDirectory;
	public static String Message_ExportErrorMissingReleaseInfos;
	public static String Message_ExportErrorMissingPackReleaseInfos;
	public static String Message_ExportErrorMalformedReleaseInfos;
	public static String Message_ExportErrorEndsWithErrors;
	public static String Message_ExportErrorXPFNotFound;
	/**
	 * The task raises this message when the workspace is local but the repository is not.
	 */
	public static String Message_ExportTaskErrorWorkspaceLocalRepositoryNotLocal;
}
