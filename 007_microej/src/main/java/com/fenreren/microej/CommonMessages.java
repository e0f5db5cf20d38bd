/*
 * Holds the plugin's localized error messages, which NLS fills from a properties bundle named
 * after this class when the class loads.
 */
package com.fenreren.microej;

import org.eclipse.osgi.util.NLS;

public class CommonMessages {

	public static final String BUNDLE_NAME = CommonMessages.class.getName();

	public static String Message_ErrorOpeningDocument;
	public static String Message_ErrorOpeningLink;
	public static String Message_ErrorDuringExecution;
	public static String Message_CannotCreateLogFile;

	static {
		NLS.initializeMessages(BUNDLE_NAME, CommonMessages.class);
	}
}
