/*
 * Holds the localized strings for the Libraries and NLS pages. The static block has Eclipse NLS
 * fill each field from the bundle named after this class.
 */
package com.fenreren.microej.workbench.ext.pages.lib;

import org.eclipse.osgi.util.NLS;

public class LibMessages {
	
	// Libraries
	public static String CategoryLibraries;
	public static String LabelLibraries;

	// NLS
	public static String CategoryNLS;
	public static String LabelNLS;
	public static String LabelNLSUse;
	public static String LabelNLSFile;
	public static String LabelNLSBrowse;
	public static String ErrorNLSInvalidFile;
	/**
	 * Help texts that NLSPage wraps in XHTMLDescription for its group, its check box and its list
	 * file.
	 */
	public static String DocumentDescriptionLibNLSGroup;
	public static String DocumentDescriptionLibNLSCheckbox;
	public static String DocumentDescriptionLibNLSListFile;

	static {
		// initialize resource bundle
		NLS.initializeMessages(LibMessages.class.getName(), LibMessages.class);
	}

}
