/*
 * Holds the wizard's display strings. When the class loads, NLS fills each public static field
 * from the properties bundle named after this class.
 */
package com.fenreren.microej.wadapps.workbench.internal.eclipse.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * Message bundle.
 */
public class NewWadappsMessages {
	private static final String BUNDLE_NAME = NewWadappsMessages.class.getName();
	public static String Message_NewWadappsTitle;
	public static String Message_NewWadappsPageTitle;
	public static String Message_NewWadappsPageDescription;
	
	static {
		NLS.initializeMessages(BUNDLE_NAME, NewWadappsMessages.class);
	}
}
