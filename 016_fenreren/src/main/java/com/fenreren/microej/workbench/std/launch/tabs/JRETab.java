package com.fenreren.microej.workbench.std.launch.tabs;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaJRETab;

/**
 * Chooses the JRE that runs the platform's Ant script (see JavaRuntime.computeVMInstall in the
 * launch delegate). That JRE does not run the project's code, so the project's settings (its
 * execution environment, its compliance) do not choose or check it: the default is the workspace
 * JRE.
 */
public class JRETab extends JavaJRETab {

	@Override
	protected IJavaProject getJavaProject() {
		return null;
	}
}
