/*
 * Holds the localizable labels for the network pages as public static String fields. The static
 * block has Eclipse NLS fill each field from the properties bundle named after this class,
 * matching each key to the field of the same name.
 */
package com.fenreren.microej.workbench.ext.pages.lib.ecom.network;

import org.eclipse.osgi.util.NLS;

/**
 * Localizable strings
 */
public class Ecom_0_6_NetworkMessages {

	public static String NetworkPageName;
	public static String NetworkInterfacePageName;
	public static String NetworkInterfaceGroupName;
	public static String UseSocketConnection;
	public static String UseServerSocketConnection;
	public static String UseDatagramConnection;
	public static String UseHttpConnection;
	public static String ConnectionsGroupName;

	static {
		// initialize resource bundle
		NLS.initializeMessages(Ecom_0_6_NetworkMessages.class.getName(), Ecom_0_6_NetworkMessages.class);
	}

}
