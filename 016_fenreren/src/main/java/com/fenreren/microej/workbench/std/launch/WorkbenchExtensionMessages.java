/*
 * Supplies the localized strings shared by the MicroJVM and MicroEJ launch configurations: the
 * messages of the file, folder, text, interval and number option validators, and the labels of the
 * extension option widgets. Each public static field is filled at class load by
 * NLS.initializeMessages from the bundle key with the same name as the field.
 */
package com.fenreren.microej.workbench.std.launch;

import org.eclipse.osgi.util.NLS;

public class WorkbenchExtensionMessages {

	/**
	 * The bundle is named after this class's fully qualified name, so the messages file must have
	 * the same package and base name as this class.
	 */
	private static final String BUNDLE_NAME = WorkbenchExtensionMessages.class.getName();

	// Messages shared by the MicroJVM and MicroEJ Launch configurations
	public static String JPFExtensionBrowseOptionFileDoesNotExist;
	public static String JPFExtensionBrowseOptionFileIsEmpty;
	public static String JPFExtensionComboOptionNoSelection;
	public static String ErrorFileOptionValidator;
	public static String ErrorFolderOptionValidator;
	public static String ErrorEmptyTextOptionValidator;
	public static String ErrorIntervalOptionValidator;
	public static String ErrorIntervalOptionValidatorMin;
	public static String ErrorIntervalOptionValidatorMax;
	public static String ErrorNumberOptionValidator;
	public static String ShowHidePassword;

	// Workbench Options Extension
	public static String WarningVMConfigurationNotAvailable;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, WorkbenchExtensionMessages.class);
	}

}
