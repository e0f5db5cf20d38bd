package com.fenreren.microej.workbench.std.newproject;

import org.eclipse.osgi.util.NLS;

/**
 * Message for the "New Project" dialog.
 */
public class NewProjectMessages {

    /**
     * Name of the message bundle
     */
    public static final String BUNDLE_NAME = NewProjectMessages.class.getName();

    /**
     * Static block to initialize messages accessors
     */
    static {
	// Fills each public static String field below with the text of the bundle key of the same
	// name, so field names must match the keys in the bundle named after this class.
	NLS.initializeMessages(BUNDLE_NAME, NewProjectMessages.class);
    }

    /**
     * Message key
     */
    public static String Message_NewProject_title;

    /**
     * Message key
     */
    public static String Message_CreateProject_title;

    /**
     * Message key
     */
    public static String NewMicroEJProjectWizardPageOne_RuntimeEnvironmentGroup_title;

    /**
     * Message key
     */
    public static String NewMicroEJProjectWizardPageOne_SelectMicroEJLibraries;

    /**
     * Message key
     */
    public static String NewMicroEJProjectWizardPageOne_NeedOneExecutionEnv;

    /**
     * Message key
     */
    public static String NewProject_ErrorMessage;
}
