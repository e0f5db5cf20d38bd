package com.fenreren.microej.workbench.std.launch.application;

/**
 * Simple interface that defines launch configuration string constants.
 */
public interface MicroEJLaunchConfigurationConstants {

	/** Used to prefix key */
	String MicroEJLaunchConfigurationPrefix = "com.fenreren.microej.workbench.stdMicroEJLaunchConfiguration"; //$NON-NLS-1$

	/**
	 * Unlike the key prefix, this id spells microEJ with capitals. String comparison is
	 * case-sensitive, so the spelling must stay exactly as it is.
	 */
	String MicroEJLaunchConfigurationType = "com.fenreren.microEJ.workbench.MicroEJLaunchConfigurationType"; //$NON-NLS-1$

	// keys

	@Deprecated
	String MicroEJLaunchConfigurationProjectAttribute = "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationProject"; //$NON-NLS-1$

	@Deprecated
	String MicroEJLaunchConfigurationMainClassAttribute = "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationMainClass"; //$NON-NLS-1$

	/**
	 * Keys for the extension tab options start with this text. It extends
	 * MicroEJLaunchConfigurationPrefix with "JPFConfigurationTab".
	 */
	String MicroEJLaunchConfigurationJPFExtensionAttributePrefix = "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationJPFConfigurationTab"; //$NON-NLS-1$

	// Constants used internally

	String MicroEJLaunchConfigurationJPFExtensionOptionSetPropertyValueMethodName = "setPropertyValue"; //$NON-NLS-1$
}
