/*
 * Holds the extension's translatable labels and descriptions as static strings. NLS fills them
 * once, from the bundle of the same class name, when the class loads.
 */
package com.fenreren.microej.workbench.std.ext;

import org.eclipse.osgi.util.NLS;

/**
 * The NLS messages of the extension.
 */
public class JPFMessages {

	public static final String BUNDLE_NAME = JPFMessages.class.getName();

	public static String CategorySTLink;

	public static String LabelApplicationGroup;
	public static String LabelApplication;
	public static String DDApplication;

	public static String LabelSTLinkUtilityGroup;
	public static String LabelSTLinkUtility;
	public static String DDSTLinkUtilityGroup;
	public static String DDSTLinkUtility;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, JPFMessages.class);
	}

}
