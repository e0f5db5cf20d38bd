package com.fenreren.microej.workbench.std.launch.tool;

/**
 * Launch configuration settings used in the common workbench.
 */
public interface LaunchConfigurationConstants {

	/**
	 * Prefix use to store values.
	 */
	String LaunchConfigurationPrefix = "com.fenreren.microej.workbench.stdToolLaunchConfiguration"; //$NON-NLS-1$

	/**
	 * Property to save script name.
	 */
	String MicroEJToolConfigurationScriptAttribute = LaunchConfigurationPrefix + "ConfigurationScript"; //$NON-NLS-1$

}
