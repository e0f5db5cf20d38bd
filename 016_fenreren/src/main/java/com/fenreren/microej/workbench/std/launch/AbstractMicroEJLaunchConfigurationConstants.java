package com.fenreren.microej.workbench.std.launch;

/**
 * MicroEJLaunchConfigurationExecutionKindS3 and MicroEJLaunchConfigurationExecutionKindBoard are
 * the values stored under the execution kind key. Each kind reads its script path from its own
 * key, so switching kind does not overwrite the other kind's path.
 */
public interface AbstractMicroEJLaunchConfigurationConstants extends AbstractLaunchConfigurationConstants {



	/**
	 * The VM being used.
	 */
	String MicroEJLaunchConfigurationVMAttribute = "com.fenreren.microej.workbench.std" + "MicroEJLaunchConfigurationMicroJVM";
	
	/**
	 * The execution kind attribute used
	 */
	String MicroEJLaunchConfigurationExecutionKindAttribute       = "com.fenreren.microej.workbench.std" + "MicroEJLaunchConfigurationExecutionKind";

	/**
	 * The execution kind=s3
	 */
	String MicroEJLaunchConfigurationExecutionKindS3               = "s3";

	/**
	 * The execution kind=board
	 */
	String MicroEJLaunchConfigurationExecutionKindBoard                   = "board";

	/**
	 * The ProjectPath Execution when Executing in Board
	 */
	String MicroEJLaunchConfigurationConfigurationScriptBoardAttribute  = "com.fenreren.microej.workbench.std" + "MicroEJLaunchConfigurationConfigurationScriptBoard";

	/**
	 * The ProjectPath Execution when Executing in S3
	 */
	String MicroEJLaunchConfigurationConfigurationScriptAttribute  = "com.fenreren.microej.workbench.std" + "MicroEJLaunchConfigurationConfigurationScript";

	/**
	 * The Extra Properties that can be added to VM  Execution MicroEJ Configuration
	 */
	String MicroEJLaunchConfigurationExtraPropertiesAttribute  = "com.fenreren.microej.workbench.std" + "MicroEJLaunchConfigurationExtraProperties";


}
