package com.fenreren.microej.workbench.std.launch.tool;

import com.fenreren.microej.workbench.std.launch.tabs.IConfigSettings;

/**
 * Common interface to access to the new and the chosen preferences.
 */

public interface IMicroEJToolSettings extends IConfigSettings {

	/**
	 * Script name matched against ToolScript names when restoring the selection.
	 */
	String getLaunchScript();

}
