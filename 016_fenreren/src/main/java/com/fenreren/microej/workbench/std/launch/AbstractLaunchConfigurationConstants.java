package com.fenreren.microej.workbench.std.launch;

/**
 * Every key here is the package name glued to an identifier with no separator. For example, the
 * edition key is "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformEdition". The
 * platform keys all extend MicroEJLaunchConfigurationPlatformPrefix, while the option keys repeat
 * the package string directly. These strings are the names under which saved launch configurations
 * store their values. Changing one makes existing configurations lose that value, and reusing a
 * suffix would make two attributes share one key.
 */
public interface AbstractLaunchConfigurationConstants {

	/**
	 * The Platform being used.
	 */
	String MicroEJLaunchConfigurationPlatformPrefix =  "com.fenreren.microej.workbench.std" + "MicroEJLaunchConfigurationPlatform";
	
	/**
	 * An object representing the execution environment specifications of current configuration <br>
	 * Available specifications <ul>
	 * <li>Hardware part number (not applicable for virtual platforms)
	 * </ul>
	 */
	String MicroEJLaunchConfigurationPlatformEditionAttribute = MicroEJLaunchConfigurationPlatformPrefix + "Edition";
	
	/**
	 * An object representing at least architecture, name and version of the platform <br>
	 * A getter method is used to get the actual String put in the attribute, based on this object
	 */
	String MicroEJLaunchConfigurationPlatformArchitectureAttribute = MicroEJLaunchConfigurationPlatformPrefix + "Architecture";

	/**
	 * Either the hardware part number of the board or the hardware part number of <br>
	 * the host platform the virtual architecture runs on. 
	 */
	String MicroEJLaunchConfigurationPlatformHarwarePartNumberAttribute = MicroEJLaunchConfigurationPlatformPrefix + "HPN";
	
	/**
	 * The toolchainInfos name attribute
	 */
	String MicroEJLaunchConfigurationPlatformToolchainAttribute = MicroEJLaunchConfigurationPlatformPrefix + "Toolchain";
	
	/**
	 * The platform name attribute
	 */
	String MicroEJLaunchConfigurationPlatformNameAttribute   = MicroEJLaunchConfigurationPlatformPrefix + "Name";

	/**
	 * The Provider attribute
	 */
	String MicroEJLaunchConfigurationPlatformProviderAttribute = MicroEJLaunchConfigurationPlatformPrefix + "Provider";

	/**
	 * The Platform version attribute
	 */
	String MicroEJLaunchConfigurationPlatformVersionAttribute = MicroEJLaunchConfigurationPlatformPrefix + "Version";

	/**
	 * The Platform baseline attribute
	 */
	String MicroEJLaunchConfigurationPlatformBaselineAttribute  = MicroEJLaunchConfigurationPlatformPrefix + "Baseline";
	
	
	/**
	 * The license tag attribute for the platform:
	 */
	String MicroEJLaunchConfigurationPlatformLicenseTagAttribute = MicroEJLaunchConfigurationPlatformPrefix + "LicenseTag";
	
	/**
	 * The Platform Level attribute
	 */
	String MicroEJLaunchConfigurationPlatformLevelAttribute = MicroEJLaunchConfigurationPlatformPrefix + "Level";
	
	
	/**
	 * The Verbose Option is used
	 */
	String MicroEJLaunchConfigurationOptionVerboseAttribute        = "com.fenreren.microej.workbench.std" + "MicroEJLaunchConfigurationVerbose";

	
	/**
	 * The CleanExtraFiles Option is used
	 */
	String MicroEJLaunchConfigurationOptionCleanExtraFilesAttribute = "com.fenreren.microej.workbench.std" + "MicroEJLaunchConfigurationCleanExtraFiles";
	
	/**
	 * The output directory used
	 */
	String MicroEJLaunchConfigurationOutputDirAttribute = "com.fenreren.microej.workbench.std" + "MicroEJLaunchConfigurationOutputDir";
	

	/**
	 * The properties files option
	 */
	String MicroEJLaunchConfigurationOptionPropertiesFilesAttribute        = "com.fenreren.microej.workbench.std" + "MicroEJLaunchConfigurationOptionPropertiesFiles";

	
}
