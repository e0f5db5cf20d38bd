/*
 * Holds the translated strings of the Pro preference pages in public static fields, which the
 * static block fills through Eclipse NLS when the class is first initialized.
 */
package com.fenreren.microej.workbench.pro.prefs;

import org.eclipse.osgi.util.NLS;

/**
 * Centralizing messages and their translations for the Pro preference pages.
 */
public class PrefMessagesPro {

	/**
	 * NLS resolves the bundle from this fully qualified class name, so the properties file must
	 * sit in this package under the class's simple name.
	 */
	public static final String BUNDLE_NAME = PrefMessagesPro.class.getName();

	public static String Message_NamesPageDescription;
	public static String Message_JPFPageDescription;
	public static String Message_XPFPageDescription;
	public static String Message_WipJPFPageDescription;

	public static String Message_NamesPagePlatformsLabel;
	public static String Message_NamesPagePlatformsArchiveLabel;
	public static String Message_NamesPagePacksLabel;
	public static String Message_NamesPagePacksArchiveLabel;
	public static String Message_NamesPageArchiveUseSameValueLabel;
	public static String Message_NamesPageInsert;
	public static String Message_NamesPageUndo;
	public static String Message_NamesPageRedo;


	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, PrefMessagesPro.class);
	}
}
