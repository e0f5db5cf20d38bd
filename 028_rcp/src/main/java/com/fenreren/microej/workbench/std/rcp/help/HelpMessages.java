package com.fenreren.microej.workbench.std.rcp.help;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized Help messages keys.
 */
@SuppressWarnings("javadoc")
public class HelpMessages {

	public static String Message_RCPGettingStartedTitle;

	// Populate externalized strings into static fields
	static {
		// Fills each public static String field from the message bundle named after this class.
		NLS.initializeMessages(HelpMessages.class.getName(), HelpMessages.class);
	}

}
