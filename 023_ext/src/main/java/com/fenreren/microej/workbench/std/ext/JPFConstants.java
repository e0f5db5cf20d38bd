package com.fenreren.microej.workbench.std.ext;

/**
 * Constant interface for JPF parameters.
 *
 */
public interface JPFConstants {
	
	/** The path of the application file */
	String PROPERTY_APP_FILE = "application.file";
	
	/** The path of the OpenSDA drive */
	String PROPERTY_OPENSDA_DRIVE = "opensda.drive";
	
	/**
	 * Initial value given to the OpenSDA drive field in getGDBGroup.
	 */
	String DEFAULT_OPENSDA_DRIVE = "";
	
}
