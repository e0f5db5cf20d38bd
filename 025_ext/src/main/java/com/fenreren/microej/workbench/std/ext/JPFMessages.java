/*
 * Holds translated strings for the MicroUI definition tab; NLS fills each public static field from
 * the bundle named after this class, keyed by field name.
 */
package com.fenreren.microej.workbench.std.ext;

import org.eclipse.osgi.util.NLS;

/**
 * Translatable messages used by JPF contents.
 */
public class JPFMessages {
	
 	public static String DocumentDescriptionSystemMicroUIDefinition;

 	public static String LabelSystemMicroUIDefinition;
 	public static String LabelSystemMicroUIGroup;

	public static String CategorySystemMicroUI;
	
	static {
		NLS.initializeMessages(JPFMessages.class.getName(), JPFMessages.class);
	}
}
