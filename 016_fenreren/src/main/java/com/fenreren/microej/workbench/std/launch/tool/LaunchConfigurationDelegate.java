/*
 * Prepares a tool launch by resolving the script named in the launch configuration on its platform
 * and filling launcher properties from that script's extension. The script name is read from the
 * attribute written by the Execution tab; a missing platform or unresolvable script stops the
 * launch with an error.
 */
package com.fenreren.microej.workbench.std.launch.tool;

import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.ToolScript;
import com.fenreren.microej.workbench.std.launch.AbstractMicroEJLaunchConfigurationDelegate;
import com.fenreren.microej.workbench.std.launch.LauncherProperties;
import com.fenreren.microej.workbench.std.launch.MicroEJLaunchHelper;
import com.fenreren.microej.workbench.std.tools.LaunchToolBox;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Launch configuration delegate for the common workbench.
 */
public class LaunchConfigurationDelegate extends AbstractMicroEJLaunchConfigurationDelegate implements LaunchConfigurationConstants {

	@Override
	public void fillProperties(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor,
			LauncherProperties launcherProperties) throws CoreException {
		// Super
		super.fillProperties(configuration, mode, launch, monitor, launcherProperties);

		// Init: script
		ToolScript script = getScript(configuration);
		// A null script, from no platform or a name the platform cannot resolve, aborts the launch
		// before any extension options are filled.
		if (script == null) {
			throw launchScriptUnrecoverableError();
		}

		// Init: from the script extension
		fillExtensionOptions(configuration, script.extension, launcherProperties);
	}

	// ===== Tools =====

	@Override
	protected ToolScript getScript(ILaunchConfiguration configuration) {
		// Missing attribute yields an empty name, which is still passed to the platform lookup
		// below.
		String scriptName = LaunchToolBox.getAttribute(configuration, MicroEJToolConfigurationScriptAttribute, ""); //$NON-NLS-1$

		Platform p = MicroEJLaunchHelper.getPlatformOrNull(configuration);
		// Without a platform there is nothing to look the name up in, so no script is returned.
		if (p == null) {
			return null;
		}
		return p.getToolScript(scriptName);
	}

	public static String getScriptName(ILaunchConfiguration configuration) {
		// Same key and empty default as getScript, so settings readers see exactly the name the
		// launch will resolve.
		String scriptName = LaunchToolBox.getAttribute(configuration, MicroEJToolConfigurationScriptAttribute, ""); //$NON-NLS-1$
		return scriptName;
	}

	// ===== Overwrites =====

	@Override
	protected String getTarget(ILaunchConfiguration configuration) {
		// Tool launches name no target, so null is returned.
		return null;
	}

}
