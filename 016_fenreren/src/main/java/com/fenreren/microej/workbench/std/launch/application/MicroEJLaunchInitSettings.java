/*
 * Reads the MicroEJ execution settings from a saved launch configuration, while
 * MicroEJLaunchSelectionSettings reads the same settings from the live execution tab. The VM name
 * and execution kind are read as plain attributes with defaults. The two launch script paths are
 * resolved by the static helpers of the launch delegate.
 */
package com.fenreren.microej.workbench.std.launch.application;

import com.fenreren.microej.workbench.std.launch.AbstractMicroEJLaunchConfigurationConstants;
import com.fenreren.microej.workbench.std.launch.AbstractMicroEJLaunchConfigurationDelegate;
import com.fenreren.microej.workbench.std.launch.tabs.InitializationSettings;
import com.fenreren.microej.workbench.std.tools.LaunchToolBox;

import org.eclipse.debug.core.ILaunchConfiguration;

public class MicroEJLaunchInitSettings extends InitializationSettings
		implements IMicroEJLaunchSettings, AbstractMicroEJLaunchConfigurationConstants {

	public MicroEJLaunchInitSettings(ILaunchConfiguration configuration) {
		super(configuration);
	}

	@Override
	public String getVMName() {
		// The key is the shared launch configuration prefix followed by "MicroJVM". If the
		// attribute is absent, the empty string means no VM has been chosen yet.
		return LaunchToolBox.getAttribute(configuration, "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationMicroJVM", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getExecutionKind() {
		// If the attribute is absent, the kind is "s3", so a new configuration starts with S3
		// execution instead of board execution.
		return LaunchToolBox.getAttribute(configuration, "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationExecutionKind", "s3"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	public String getLaunchScriptS3() {
		// Script path resolution is delegated to the launch delegate, so the settings and the
		// actual launch read the path the same way.
		return AbstractMicroEJLaunchConfigurationDelegate.getLaunchConfigurationScriptS3(configuration);
	}

	@Override
	public String getLaunchScriptBoard() {
		return AbstractMicroEJLaunchConfigurationDelegate.getLaunchConfigurationScriptBoard(configuration);
	}
}
