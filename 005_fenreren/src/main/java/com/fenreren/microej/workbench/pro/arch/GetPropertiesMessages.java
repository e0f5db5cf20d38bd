/*
 * Error texts for the getProperties task, filled by Eclipse NLS from the bundle named after this
 * class.
 */
package com.fenreren.microej.workbench.pro.arch;

import org.eclipse.osgi.util.NLS;

public class GetPropertiesMessages {
	public static final String BUNDLE_NAME = GetPropertiesMessages.class.getName();

	public static String PlatformNotFound;
	public static String ExternalWorkspaceNotManaged;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, GetPropertiesMessages.class);
	}

}
