/*
 * Kind names for XPF, XPF pack, WIP JPF and WIP JPF pack records, filled by NLS from the bundle
 * named after this class.
 */
package com.fenreren.microej.workbench.pro.records;

import org.eclipse.osgi.util.NLS;

public class ProRecordsMessages {
	public static String Message_XPFKindName;
	public static String Message_XPFPackKindName;
	public static String Message_WIPJPFKindName;
	public static String Message_WIPJPFPackKindName;
	

	static {
		Class<?> thisClass = ProRecordsMessages.class;
		NLS.initializeMessages(thisClass.getName(), thisClass);
	}

}
