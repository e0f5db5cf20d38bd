/*
 * Localized UI strings for the repository chooser dialog and the wrong-location warning; NLS fills
 * each public static field from the matching key of the bundle when the class loads.
 */
package com.fenreren.microej.workbench;

import org.eclipse.osgi.util.NLS;

public class MicroEJMessages extends NLS {
	/**
	 * The bundle base name is this class's qualified name, so the properties file sits beside it.
	 */
	private static final String BUNDLE_NAME = MicroEJMessages.class.getName();

	public static String ChooseRepositoryDialogName;
	public static String ChooseRepositoryDialogTitle;
	public static String ChooseRepositoryDialogMessage;
	public static String ChooseRepositoryDialogRepositoryEntryLabel;
	public static String ChooseRepositoryDialogRepositoryBrowserTitle;
	public static String ChooseRepositoryDialogRepositoryBrowserMessage;

	public static String WrongMicroEJRepositoryLocation;
	public static String WrongMicroEJRepositoryLocationMessage;
	public static String WrongMicroEJRepositoryLocationConfigureNow;
	public static String WrongMicroEJRepositoryLocationConfigureLater;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, MicroEJMessages.class);
	}
}
