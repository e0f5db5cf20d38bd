package com.fenreren.microej.workbench.std.ext;

/**
 * Projet dedicated interface Constants
 */
public interface JPFConstants {
	/*
	 * Experts Attributes Keys.
	 */
	 public static final String PROPERTY_APP_FILE = "application.file"; //$NON-NLS-1$
	 /**
	  * Key for the probe installation directory option built in getGDBGroup; DEFAULT_JLINK_UTILITY
	  * is that option's initial value.
	  */
	 public static final String PROPERTY_JLINK_UTILITY = "jlink.installation.dir"; //$NON-NLS-1$
	 public static final String DEFAULT_JLINK_UTILITY = "C:\\Program Files (x86)\\SEGGER\\JLink_V510d"; //$NON-NLS-1$
}
