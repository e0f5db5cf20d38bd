/*
 * NLS fills each public static String field from a message bundle named after this class.
 */
package com.fenreren.microej.workbench.std.launch.tabs;

import org.eclipse.osgi.util.NLS;

public class Messages {

	public static String ComboBoxMore;
	public static String SelectPlatform;

	static {
		NLS.initializeMessages(
				Messages.class.getName(),
				Messages.class);
	}
}
