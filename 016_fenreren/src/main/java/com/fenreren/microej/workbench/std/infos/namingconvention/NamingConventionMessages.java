/*
 * Holds the user-visible strings for naming patterns as public static fields, which Eclipse NLS
 * fills from a resource bundle when the class is first loaded.
 */
package com.fenreren.microej.workbench.std.infos.namingconvention;

import org.eclipse.osgi.util.NLS;

public class NamingConventionMessages {

	/**
	 * The bundle base name is this class's fully qualified name, so the properties file sits
	 * beside the class, with one key per field name.
	 */
	public static final String BUNDLE_NAME = NamingConventionMessages.class.getName();

	public static String Message_NamesPageUnknownVariable;
	public static String Message_NamesPageInvalidPattern;

	public static String Message_ArchitectureLabel;
	public static String Message_HardwarePartNumberLabel;
	public static String Message_ToolchainLabel;

	public static String Message_NameLabel;
	public static String Message_ProviderLabel;
	public static String Message_VersionLabel;
	public static String Message_TechVersionabel;
	public static String Message_BaselineLabel;
	public static String Message_LicenseTagLabel;
	public static String Message_LevelLabel;
	public static String Message_BuildLabelLabel;
	public static String Message_RevisionLabel;
	public static String Message_RuntimeNameLabel;
	public static String Message_RuntimeVersionLabel;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, NamingConventionMessages.class);
	}

}
