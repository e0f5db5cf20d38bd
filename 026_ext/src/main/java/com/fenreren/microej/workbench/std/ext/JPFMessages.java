/*
 * Supplies the extension's localized labels and descriptions; on class load, Eclipse NLS fills
 * each public static String field from the bundle key matching its name.
 */
package com.fenreren.microej.workbench.std.ext;

import org.eclipse.osgi.util.NLS;

/**
 * The NLS messages of the extension.
 */
public class JPFMessages {

	/**
	 * Using the qualified class name makes NLS look for a properties file in this package named
	 * after this class.
	 */
	public static final String BUNDLE_NAME = JPFMessages.class.getName();

	public static String CategoryProbe;
	public static String DDCategoryProbe;

	public static String LabelApplicationGroup;

	public static String LabelApplication;
	public static String DDApplication;

	public static String LabelProbeGroup;

	public static String LabelProbe;
	public static String DDProbeGroup;
	public static String DDProbe;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, JPFMessages.class);
	}

}
