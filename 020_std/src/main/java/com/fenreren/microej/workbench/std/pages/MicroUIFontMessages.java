/*
 * Holds the localized strings for the MicroUI and Font categories and for the font page's labels,
 * error and descriptions. The static block runs once at class load and fills each public static
 * String field from the bundle.
 */
package com.fenreren.microej.workbench.std.pages;

import org.eclipse.osgi.util.NLS;

/**
 * Categeory: Font
 * 
 */
public class MicroUIFontMessages {
	/**
	 * Eclipse NLS looks up the bundle under this fully qualified class name and matches property
	 * keys to the field names below.
	 */
	public static final String BUNDLE_NAME = MicroUIFontMessages.class.getName(); //$NON-NLS-1$

	public static String CategoryMicroUI;
	public static String CategoryFont;
	
	// Page for fonts
	public static String LabelMicroUISupportFont;
	public static String LabelMicroUISupportFontFile;
	public static String LabelMicroUISupportFontBrowse;
	public static String LabelMicroUISupportFontConvertFont;
	public static String ErrorMicroUISupportFontInvalidFile;
	public static String DocumentDescriptionESRMicroUIGroupFont;
	public static String DocumentDescriptionESRMicroUIFontCheckbox;
	public static String DocumentDescriptionESRMicroUIFontListFile;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, MicroUIFontMessages.class);
	}
}
