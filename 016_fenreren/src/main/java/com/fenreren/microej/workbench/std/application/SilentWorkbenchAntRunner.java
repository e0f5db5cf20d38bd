package com.fenreren.microej.workbench.std.application;

/**
 * Default implementation for a {@link IApplication} that runs a set of Ant scripts and exits.
 * 
 */
public class SilentWorkbenchAntRunner extends AbstractWorkbenchAntRunner {

	/**
	 * The raw command-line arguments go to the advisor without further configuration.
	 */
	@Override
	protected AntRunnerWorkbenchAdvisor newAntRunnerWorkbenchAdvisor(Object arguments) {
		return new AntRunnerWorkbenchAdvisor(arguments);
	}
}
