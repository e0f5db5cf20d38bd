package com.fenreren.microej.workbench.std.arch;

import org.eclipse.osgi.util.NLS;

/**
 * i18n class.
 * 
 */
public class InvalidArchitectureMessages {
	/**
	 * The bundle is named after this class, so NLS looks for a properties file of the same name.
	 */
	public static final String BUNDLE_NAME = InvalidArchitectureMessages.class.getName();

	/**
	 * Error ids run from 0 to 14; NextMessageIndex marks where further ids can start.
	 */
	public static final int ArchitectureOK = 0;
	public static final int LocationDoesNotExist = 1;
	public static final int IOError = 2;
	public static final int NotAJavaLibrary = 3;
	public static final int NoRelease = 4;
	public static final int NoDefaultLscFile = 5;
	public static final int MissingReleaseInfos = 6;
	public static final int InvalidReleaseInfos = 7;
	public static final int BadLicenseManager = 8;
	public static final int CouldNotCreateOsFile = 9;
	public static final int CouldNotCopyOsFile = 10;
	public static final int CouldNotCopyJarFile = 11;
	public static final int InvalidReleasePackDotTxt = 12;
	public static final int NoLicenseManager = 13;
	public static final int TooManyLicenseManagers = 14;
	/**
	 * End of errors index.
	 */
	public static final int NextMessageIndex = 15;

	/**
	 * Filled by NLS from the bundle; keys must match these field names.
	 */
	public static String Message_LocationDoesNotExist;;
	public static String Message_MissingMandatoryScriptAttribute;
	public static String Message_LocationIsAFile;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, InvalidArchitectureMessages.class);
	}

	/**
	 * Produce the error message based on the i18n key.
	 * 
	 * @param errorId
	 *            i18n key.
	 * @param value
	 *            optional additional description appended to the message.
	 * @return formatted error message.
	 */
	public static String getMessage(int errorId, String value) {
		switch (errorId) {
		// Only id 1 has translated text, and its additional description is dropped.
		case 1:
			return Message_LocationDoesNotExist;
		default:
			// Every other id gives "code=7", or "code=7, detail" when a description is given.
			String message = new StringBuilder("code=").append(errorId).toString();
			if (value != null) {
				message = new StringBuilder(message).append(", ").append(value).toString();
			}
			return message;
		}
	}
}
