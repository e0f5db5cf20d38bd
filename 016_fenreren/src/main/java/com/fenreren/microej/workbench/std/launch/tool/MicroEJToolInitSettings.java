/*
 * Supplies the script name stored in a saved launch configuration, or an empty string when none is
 * stored, so the Execution tab can restore that name when it refills its combo.
 */
package com.fenreren.microej.workbench.std.launch.tool;

import com.fenreren.microej.workbench.std.launch.tabs.InitializationSettings;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Preferences read from a launch configuration.
 */
public class MicroEJToolInitSettings extends InitializationSettings implements IMicroEJToolSettings {

	public MicroEJToolInitSettings(ILaunchConfiguration configuration) {
		super(configuration);
	}

	@Override
	public String getLaunchScript() {
		return LaunchConfigurationDelegate.getScriptName(configuration);
	}

}
