/*
 * Holds the JPF configuration editor's translated strings as public static fields that NLS fills
 * from a properties bundle when the class initializes. Each field receives the bundle value whose
 * key equals the field's name, so renaming a field requires renaming its key. Other classes read
 * the fields directly, and several are patterns later passed to NLS.bind.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration;

import org.eclipse.osgi.util.NLS;

/**
 * Translated messages for the JPF configuration editor.
 * 
 */ 
public class JPFConfigurationMessages {
	
	/**
	 * The bundle name is this class's fully qualified name, so the properties file is looked up
	 * next to the class in the same package.
	 */
	public static final String BUNDLE_NAME= JPFConfigurationMessages.class.getName();
	
	public static String OverviewPageTitle;
	public static String FragmentsPageTitle;
	public static String JPFPropertiesTitle;
	public static String JPFPropertiesDescription;
	
	public static String WorkflowContentTitle;
	public static String WorkflowContentDescription;
	public static String WorkflowContentSelectXPF;
	public static String WorkflowContentSelectModules;
	
	public static String WorkflowConfigurationTitle;
	public static String WorkflowConfigurationDescription;
	public static String WorkflowConfigurationDescriptionMessage;
	public static String WorkflowConfigurationConfiguration;
	public static String WorkflowConfigurationProperties;
	public static String WorkflowConfigurationAntScript;
	public static String WorkflowConfigurationSpecific;
	public static String WorkflowConfigurationRebuildNeeded;
	
	/**
	 * Strings from here through ExportGenericErrorMessage label the export section and its
	 * dialogs.
	 */
	public static String ExportTitle;
	public static String ExportDescription;
	public static String ErrorsCannotExport;
	public static String BuildPlatform;
	public static String BuildingPlatform;
	public static String ExportPlatform;
	public static String PlatformIsAvailable;
	public static String AvailablePlatforms;
	public static String BuildingTitle;
	public static String MissingModulesTitle;
	/**
	 * A pattern bound with the XPF name as {0} and the missing group list as {1}.
	 */
	public static String MissingModulesDescription;
	public static String MissingModulesContinue;
	public static String MissingModulesAbort;
	public static String ExportGenericErrorMessage;
	
	public static String EnvironmentTitle;
	public static String EnvironmentDescription;
	
	public static String FragmentsTitle;
	public static String FragmentsDescription;
	public static String FragmentsNameColumn;
	
	public static String FragmentDetailsTitle;
	public static String FragmentDetailsDescription;
	
	public static String FragmentContentTitle;
	public static String FragmentContentDescription;
	
	public static String NoEnvironmentSelected;
	public static String NoEnvironmentSelectedText;
	
	public static String SeveralImplementationOfAPI;
	public static String NoFragmentSelected;
	public static String NoFragmentInformation;
	
	public static String ExpandAll;
	
	public static String PlatformBusyTitle;
	/**
	 * A pattern bound with the busy platform's name as {0}.
	 */
	public static String PlatformBusy;
	public static String PlatformBusyOk;
	
	static {
		// Runs once, on first use of the class; a field with no matching key gets a placeholder
		// text instead of staying null.
		NLS.initializeMessages(BUNDLE_NAME, JPFConfigurationMessages.class);
	}
}
