/*
 * Holds the localized strings of the import wizards, tasks and helpers as public static fields
 * that Eclipse NLS fills from a properties bundle. Each field name is looked up as a key in that
 * bundle. Callers insert values into the placeholders with NLS.bind.
 */
package com.fenreren.microej.workbench.std.import_;

import org.eclipse.osgi.util.NLS;

/**
 * Messages used by the import package.
 * Internal use(!)
 *
 */
public class ImportMessages extends NLS {
	/**
	 * NLS reads the bundle from the fully qualified class name, so the properties file must sit in
	 * this package under the class's simple name.
	 */
	public static final String BUNDLE_NAME = ImportMessages.class.getName();

	public static String Message_ImportVDsTitle;
	public static String Message_ImportVDsMainPageDescription;
	public static String Message_VDs;

	public static String Message_ImportExamplesTitle;
	public static String Message_ImportExamplesMainPageDescription;
	public static String Message_Examples;

	public static String Message_ImportJPK_JPF_MainPageTitleJPFs;
	public static String Message_ImportJPK_JPF_MainPageButtonSelectAll;
	public static String Message_ImportJPK_JPF_MainPageButtonDeselectAll;
	public static String Message_ImportJPK_JPF_MainPageButtonRefresh;
	public static String Message_ImportJPK_JPF_MainPageRadioSelectDirectory;
	public static String Message_ImportJPK_JPF_MainPageRadioSelectArchive;
	public static String Message_ImportJPK_JPF_MainPageButtonBrowse;
	public static String Message_ImportJPK_JPF_MainPageBrowseDirectoryTitle;
	public static String Message_ImportJPK_JPF_MainPageBrowseArchiveTitle;
	public static String Message_ImportJPK_JPF_MainPageInvalidArchitecture;
	public static String Message_ImportQuestionOverwriteTitle;
	public static String Message_ImportQuestionOverwrite;
	public static String Message_ImportErrorInvalidPath;
	public static String Message_ImportCollecting;
	public static String Message_ImportImporting;
	/**
	 * ImportHelper binds this with a record's kind name and printable name, and with two empty
	 * strings for the overall task name.
	 */
	public static String Message_ImportImportingEntity;
	public static String Message_ImportErrorMissingDependency;
	public static String Message_ImportWarningMissingDependency;
	public static String Message_ImportErrorPackAlreadyInstalled;
	public static String Message_ImportErrorExamplesAlreadyInstalled;
	/**
	 * Bound with kind name, printable name, the record's tech version and
	 * MicroEJArchitecture.CurrentTechVersionStr, in that order.
	 */
	public static String Message_ImportErrorWrongTechVersion;
	/**
	 * Bound with the record's printable name and the source file names of the two records that
	 * share the same infos.
	 */
	public static String Message_ImportErrorDuplicate;
	
	public static String Message_ImportJPK_JPF_ErrorDuringImport;
	public static String Message_ImportJPK_JPF_AcceptLicense;
	public static String Message_ImportJPK_JPF_LicenseNotAccepted;
	/**
	 * Bound with kind name, printable name, current SDK version, the record's minimum SDK version
	 * and the product name.
	 */
	public static String Message_ImportErrorWrongSDKMinRequiredVersion;
	public static String Message_ImportInitializeArchitecture;
	public static String Message_ImportErrorCannotImportPluginNoSite;
	public static String Message_ImportedPluginsPromptForRestart;
	/**
	 * The example import task picks this string when overwriting was requested but could not be
	 * done, and picks the next one otherwise.
	 */
	public static String Message_ImportErrorCannotOverwrite;
	public static String Message_ImportErrorImportIsConflicting;
	public static String Message_ImportErrorEndsWithErrors;
	public static String Message_Import_Archive_VDType;
	public static String Message_Import_Archive_ExamplesType;
	public static String Message_Import_Archive_PlatformReferenceImplementation;
	public static String Message_ImportAvailableUpdates;
	public static String Message_CheckForUpdatesAtStartup;
	
	// Initialize language file
	static {
		// Runs once, on first use of the class, so every field is filled before any caller reads
		// it.
		NLS.initializeMessages(BUNDLE_NAME, ImportMessages.class);
	}

}
