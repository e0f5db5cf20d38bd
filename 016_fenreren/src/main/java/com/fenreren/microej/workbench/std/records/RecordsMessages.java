/*
 * Holds the localized labels of the records views as public static strings, which NLS fills when
 * the class is first loaded.
 */
package com.fenreren.microej.workbench.std.records;

import org.eclipse.osgi.util.NLS;

public class RecordsMessages {
	public static String Message_ColumnNameLabel;
	public static String Message_ColumnVersionLabel;
	public static String Message_ExampleKindName;
	public static String Message_ExamplesKindName;
	public static String Message_JPFKindName;
	public static String Message_JPFPackKindName;
	public static String Message_MoreInformation;
	public static String Message_PackExampleKindName;
	public static String Message_PackName;
	public static String Message_PlatformName;
	public static String Message_WIPJPFKindName;
	public static String Message_WIPJPFPackKindName;
	public static String Message_XPFKindName;
	public static String Message_XPFPackKindName;

	static {
		Class<?> thisClass = RecordsMessages.class;
		// NLS reads the properties bundle named after this class's fully qualified name and
		// assigns each entry to the public static field with the same name; fields that have no
		// entry are reported as missing.
		NLS.initializeMessages(thisClass.getName(), thisClass);
	}

}
