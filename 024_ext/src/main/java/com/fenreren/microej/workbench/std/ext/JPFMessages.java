/*
 * Holds the localized texts for the JPF extension's tab. The static initializer has Eclipse NLS
 * fill each public static String field from a resource bundle whose base name is this class's
 * fully qualified name. NLS matches keys by field name, so a renamed field must keep the same name
 * as its key in the bundle.
 */
package com.fenreren.microej.workbench.std.ext;

import org.eclipse.osgi.util.NLS;

/**
 * Messages for the JPF extension.
 */
public class JPFMessages {

	/**
	 * Because the bundle name is the class name, the properties file sits in this package with the
	 * base name JPFMessages.
	 */
	public static final String BUNDLE_NAME = JPFMessages.class.getName();

	/**
	 * In JPFExtension, Label* fields supply widget labels and DD* fields supply XHTML
	 * descriptions.
	 */
	public static String CategorySSH;
	public static String DDCategorySSH;
	public static String LabelApplicationGroup;
	public static String LabelApplication;
	public static String DDApplication;
	public static String LabelApplicationArgs;
	public static String DDApplicationArgs;
	public static String LabelSSHGroup;
	public static String DDSTSHGroup;
	public static String LabelSSHHostname;
	public static String DDSSHHostname;
	public static String LabelSSHUser;
	public static String DDSSHUser;
	public static String LabelSSHPassword;
	public static String DDSSHPassword;
	public static String LabelSSHRemoteDirectory;
	public static String DDSSHRemoteDirectory;
	public static String LabelSSHLaunchApplication;
	public static String DDSSHLaunchApplication;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, JPFMessages.class);
	}
}
