package com.fenreren.microej.workbench.std.ext;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings for JPF
 *
 */
@SuppressWarnings("all")
public class JPFMessages {

    /**
     * NLS loads the properties file that sits next to this class and has the same base name.
     */
    public static final String BUNDLE_NAME = JPFMessages.class.getName();

    // Category
    public static String CategoryOpenSDA;
    /**
     * Each field is filled from the property key of the same name, so renaming a field means
     * renaming its key.
     */
    public static String DDCategoryOpenSDA;
    
    // Application group and fields
    public static String LabelApplicationGroup;
    public static String LabelApplication;
    public static String DDApplication;

    // OpenSDA drive group and fields
    public static String LabelOpenSDADriveGroup;
    public static String LabelOpenSDADrive;
    public static String DDOpenSDADriveGroup;
    public static String DDOpenSDADrive;

    
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, JPFMessages.class);
	}
}
