package com.fenreren.microej.workbench.std.launch.application;

import com.fenreren.microej.workbench.std.launch.tabs.IConfigSettings;

/**
 * Execution settings. Both implementations return "s3" or "board" as the execution kind.
 */
public interface IMicroEJLaunchSettings extends IConfigSettings {

	/**
	 * Gets the VM name.
	 * 
	 * @return VM name.
	 */
	String getVMName();

	/**
	 * Get the execution kind.
	 * 
	 * @return kind execution: 's3' or 'board'.
	 */
	String getExecutionKind();

	/**
	 * Gets the full path to launch script for S3 execution.
	 * 
	 * @return The full path to launch script for S3 execution.
	 */
	String getLaunchScriptS3();

	/**
	 * Gets the full path to launch script for board execution.
	 * 
	 * @return The full path to launch script for board execution.
	 */
	String getLaunchScriptBoard();

}
