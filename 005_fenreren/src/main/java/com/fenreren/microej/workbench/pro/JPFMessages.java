/*
 * Holds the localized texts for the JPF properties form: a label and tooltip for each JPF field,
 * plus two error messages. When the class loads, the static block has Eclipse NLS fill each public
 * static String from the resource bundle.
 */
package com.fenreren.microej.workbench.pro;

import org.eclipse.osgi.util.NLS;

/**
 * Contains JPF messages
 */
public class JPFMessages {
	/**
	 * The bundle name is the class's fully qualified name, so the properties file lives in this
	 * package beside the class.
	 */
	public static final String BUNDLE_NAME = JPFMessages.class.getName();

	/**
	 * NLS binds by field name, so each field must match a key in the bundle, and renaming one
	 * means renaming its key.
	 */
	public static String Message_JPFProperties;
	public static String Message_JPFPropertiesTooltip;

	public static String Message_JPFHpnLabel;
	public static String Message_JPFHpnTooltip;

	public static String Message_JPFNameLabel;
	public static String Message_JPFNameTooltip;

	public static String Message_JPFVersionLabel;
	public static String Message_JPFVersionTooltip;

	public static String Message_JPFProviderLabel;
	public static String Message_JPFProviderTooltip;

	public static String Message_JPFVendorUrlLabel;
	public static String Message_JPFVendorUrlTooltip;

	public static String Message_JPFWorkbenchMinVersionLabel;
	public static String Message_JPFWorkbenchMinVersionTooltip;

	public static String Message_ErrorMissingField;
	public static String Message_ErrorJPFAlreadyExists;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, JPFMessages.class);
	}
}
