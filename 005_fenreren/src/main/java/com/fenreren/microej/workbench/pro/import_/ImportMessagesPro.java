/*
 * Holds the import wizards' localized strings as public static fields. Eclipse NLS fills each
 * field by its name from the bundle named after this class.
 */
package com.fenreren.microej.workbench.pro.import_;

import org.eclipse.osgi.util.NLS;

/**
 * Resource message strings for the import.
 */
public class ImportMessagesPro {

	public static String Message_Extensible_Platforms;
	
	/*
	 * Platforms
	 */
	
	public static String Message_Import_Archive_JPFType;
	public static String Message_Import_Archive_XPFType;
	public static String Message_Import_Archive_XPFPType;

	public static String Message_ImportJPFsTitle;
	public static String Message_ImportJPFsMainPageDescription;
	public static String Message_JPFs;

	public static String Message_ImportXPFsTitle;
	public static String Message_ImportXPFsMainPageDescription;
	public static String Message_XPFs;

	static {
		// Runs when any field is first read, so the managers' static arrays that copy these fields
		// see loaded values.
		NLS.initializeMessages(ImportMessagesPro.class.getName(), ImportMessagesPro.class);
	}
}
