/*
 * Declares localized help strings whose static fields NLS fills from the resource bundle named
 * after this class when it loads.
 */
package com.fenreren.microej.workbench.std.help;

import org.eclipse.osgi.util.NLS;

public class HelpMessages {

	public static final String BUNDLE_NAME = HelpMessages.class.getName();

	public static String Message_WorkbenchUserManualTitle;
	public static String DownloadAppNotes;
	public static String ViewVideos;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, HelpMessages.class);
	}
}
