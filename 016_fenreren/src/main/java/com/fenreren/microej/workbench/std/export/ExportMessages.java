/*
 * Message bundle for the examples export wizard, built on Eclipse NLS. When the class loads, its
 * static block fills each public static String field with the entry whose key equals the field
 * name. The bundle base name is the class's fully qualified name, so the properties file sits in
 * this package and is named after the class. Renaming a field without renaming its key in that
 * file leaves the field without its text.
 */
package com.fenreren.microej.workbench.std.export;

import org.eclipse.osgi.util.NLS;

/**
 * Messages bundle for export wizard.
 */
public class ExportMessages extends NLS {
	public static final String BUNDLE_NAME = ExportMessages.class.getName();

	public static String Message_ExportExamplesTitle;
	public static String Message_ExportExamplesMainPageDescription;
	public static String Message_ExportExamplesPreviewPageDescription;
	public static String Message_Examples;
	public static String Message_Examples_Destination;
	public static String Message_Examples_Name;
	public static String Message_Examples_NameTooltip;
	public static String Message_Examples_Revision;
	public static String Message_Examples_RevisionTooltip;
	public static String Message_Examples_Provider;
	public static String Message_Examples_ProviderTooltip;

	/**
	 * These error texts name the fields the main page validates: selection, destination, platform,
	 * name, revision and provider.
	 */
	public static String Message_Examples_Error_EmptySelection;
	public static String Message_Examples_Error_EmptyDestination;
	public static String Message_Examples_Error_EmptyPlatform;
	public static String Message_Examples_Error_EmptyName;
	public static String Message_Examples_Error_InvalidName;
	public static String Message_Examples_Error_EmptyRevision;
	public static String Message_Examples_Error_InvalidRevision;
	public static String Message_Examples_Error_EmptyProvider;
	public static String Message_Examples_Error_InvalidProvider;

	public static String Message_Examples_Warning_NoExample;

	public static String Message_Examples_OverwriteTitle;
	/**
	 * The text is formatted with NLS.bind and receives the name of the file that already exists.
	 */
	public static String Message_Examples_OverwriteMessage;

	/**
	 * ExportException.getRawMessage returns these two texts for its file-exists and cannot-delete
	 * error kinds.
	 */
	public static String Message_Examples_Error_FileAlreadyExists;
	public static String Message_Examples_Error_CannotDeleteFile;

	public static String Message_Examples_Exporting;
	public static String Message_Examples_Error_EndsWithErrors;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ExportMessages.class);
	}
}
