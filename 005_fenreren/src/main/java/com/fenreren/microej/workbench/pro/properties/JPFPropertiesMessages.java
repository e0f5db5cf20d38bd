/*
 * Message holder whose static string fields NLS fills from the bundle named after this class.
 */
package com.fenreren.microej.workbench.pro.properties;

import org.eclipse.osgi.util.NLS;

public class JPFPropertiesMessages {

	public static String Message_ErrorMissingBuildReleaseInfos;

	static {
		Class<JPFPropertiesMessages> thisClass = JPFPropertiesMessages.class;
		NLS.initializeMessages(thisClass.getName(), thisClass);
	}
}
