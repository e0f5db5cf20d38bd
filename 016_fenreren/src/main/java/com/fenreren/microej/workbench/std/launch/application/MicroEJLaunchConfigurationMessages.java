/*
 * Supplies the localized strings for the MicroEJ launch configuration UI. This covers the main
 * tab's project and type selection, and the target and execution tabs. It also covers the
 * execution tab's launch properties file list, its extra properties table and the launch errors
 * and questions. Each public static field is filled at class load by NLS.initializeMessages from
 * the bundle key with the same name as the field. A field left without a matching key is not given
 * its text from the bundle, so keys and field names must be renamed together.
 */
package com.fenreren.microej.workbench.std.launch.application;

import org.eclipse.osgi.util.NLS;

public class MicroEJLaunchConfigurationMessages {

	/**
	 * The bundle name is this class's fully qualified name, so the messages file shares its
	 * package and base name.
	 */
	private static final String BUNDLE_NAME = MicroEJLaunchConfigurationMessages.class.getName();

	// MicroEJ Main Tab
	public static String MainTabName;
	public static String MainTabProjectGroup;
	public static String MainTabProjectBrowse;
	public static String MainTabProjectDialogTitle;
	public static String MainTabProjectDialogMessage;
	public static String MainTabSelectTypeGroup;
	public static String MainTabSelectTypeBrowse;
	public static String MainTabSelectTypeDialogTitle;
	public static String MainTabSelectTypeDialogMessage;
	public static String MainTabErrorInvalidJavaProject;
	public static String MainTabErrorUnknownTypeInProject;

	// MicroEJ Target Tab
	public static String ExecutionTabGroupTarget;
	public static String ExecutionTabLabelJPF;
	public static String ExecutionTabLabelMicroJvm;
	public static String TargetTabErrorInvalidXXX;

	// MicroEJ Execution Tab
	public static String ExecutionTabName;

	/**
	 * These strings label the execution tab's script, output folder, option, properties file and
	 * extra property controls.
	 */
	public static String ExecutionTabGroupExecution;
	public static String ExecutionTabLabelLaunchConfiguration;
	public static String ExecutionTabLabelOutputDir;

	public static String ExecutionTabGroupOptions;
	public static String ExecutionTabConfigurationNoDescription;
	public static String ExecutionTabDialogChooseOutputDir;
	public static String ExecutionTabOptionCleanExtraFiles;
	public static String ExecutionTabOptionCleanExtraFilesToolTip;

	public static String ExecutionTabOptionVerbose;
	public static String ExecutionTabGroupLaunchPropertiesFiles;
	public static String ExecutionTabGroupLaunchPropertiesFilesAdd;
	public static String ExecutionTabGroupLaunchPropertiesFilesAddDialogTitle;
	public static String ExecutionTabGroupLaunchPropertiesFilesRemove;
	public static String ExecutionTabGroupLaunchPropertiesFilesUp;
	public static String ExecutionTabGroupLaunchPropertiesFilesDown;

	public static String ExecutionTabOptionVerboseToolTip;

	/**
	 * These strings label the choice between S3 and board execution, which IMicroEJLaunchSettings
	 * reports as the kind "s3" or "board".
	 */
	public static String ExecutionTabExecuteOnS3;
	public static String ExecutionTabExecuteOnBoard;

	public static String ExecutionTabLabelExtraProperties;
	public static String ExecutionTabExtraPropertiesAddProperty;
	public static String ExecutionTabExtraPropertiesAddPropertyTitle;
	public static String ExecutionTabExtraPropertiesAddPropertyToolTip;
	public static String ExecutionTabExtraPropertiesEditProperty;
	public static String ExecutionTabExtraPropertiesEditPropertyTitle;
	public static String ExecutionTabExtraPropertiesRemoveProperty;
	public static String ExecutionTabExtraPropertiesAddPropertyDialogMessage;

	/**
	 * These strings are errors shown when the chosen configuration script or the output folder is
	 * not valid.
	 */
	public static String ExecutionTabErrorInvalidConfigurationScript;
	public static String ExecutionTabErrorInvalidOutputDir;

	public static String JPFExtensionTabName;

	public static String ErrorLaunchConfigurationContainsError;
	/**
	 * MicroEJLaunchHelper.getPlatform uses this text as the IllegalStateException message when
	 * there is no architecture or it has no current release.
	 */
	public static String ErrorNoLoadedMicroEJArchitecture;
	public static String ErrorNoDebugConnector;
	public static String ErrorUnresolvedClasspathVariableEntry;
	public static String ErrorUnresolvedClasspathVariable;

	/**
	 * These strings are a question asked before going on with a launch and an error about
	 * unresolved dependencies.
	 */
	public static String QuestionProceedWithLaunch;
	public static String ErrorIvyNotResolved;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, MicroEJLaunchConfigurationMessages.class);
	}

}
