package com.fenreren.microej.workbench.std.perspectives;

import org.eclipse.osgi.util.NLS;

/**
 * Message for the "New MicroJVM Launch Configuration" dialog.
 * 
 */
public class PerspectivesMessages {

    /**
     * Name of the message bundle
     */
    public static final String BUNDLE_NAME = PerspectivesMessages.class.getName();

    /**
     * Static block to initialize messages accessors
     */
    static {
	// Binds each public static String field below to the bundle key with the same name.
	NLS.initializeMessages(BUNDLE_NAME, PerspectivesMessages.class);
    }

    /**
     * Message key
     */
    public static String Message_NoPlatform;

}
