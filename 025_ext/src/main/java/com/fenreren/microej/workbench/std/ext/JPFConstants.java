package com.fenreren.microej.workbench.std.ext;

/**
 * Interface to access JPF values.
 */
public interface JPFConstants {

	/**
	 * Property key handed to the MicroUI definition browse option in JPFExtension.
	 */
	public static final String PROPERTY_SMUI_DEFINITION = "system.microui.definition"; //$NON-NLS-1$

}
