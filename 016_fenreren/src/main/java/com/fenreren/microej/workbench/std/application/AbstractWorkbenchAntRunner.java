package com.fenreren.microej.workbench.std.application;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Generic implementation for a {@link IApplication} that runs a set of Ant scripts.
 * 
 */
public abstract class AbstractWorkbenchAntRunner implements IApplication {

	/**
	 * Creates and runs a workbench in order to run the Ant scripts passed in command line arguments.
	 * 
	 * @param context
	 *            The application context can be used to pass optional parameters to the application.
	 * @return Returns an object of significance to the caller, or <code>null</code>.
	 */
	@Override
	public Object start(IApplicationContext context) throws Exception {
		// The display is created here and disposed by this method on every exit path.
		Display display = PlatformUI.createDisplay();
		try {
			Shell shell = new Shell(display, SWT.ON_TOP);
			shell.dispose();
			// instantiate the workbench
			AntRunnerWorkbenchAdvisor antAdvisor = newAntRunnerWorkbenchAdvisor(context.getArguments().get(
					IApplicationContext.APPLICATION_ARGS));

			// Blocks until the workbench shuts down; only then is the advisor's exit code read.
			PlatformUI.createAndRunWorkbench(display, antAdvisor);
			return antAdvisor.getExitCode();
		} finally {
			// Runs even when the workbench throws, so the display is always released.
			if (display != null) {
				display.dispose();
			}
		}
	}

	/**
	 * Called when application end before its natural shutdown.
	 */
	@Override
	public void stop() {
		// Nothing to do
	}

	/**
	 * Build a AntRunnerWorkbenchAdvisor instance configured properly.
	 * @param arguments The command-line parameters passed to the application.
	 * @return The new AntRunnerWorkbenchAdvisor instance.
	 */
	protected abstract AntRunnerWorkbenchAdvisor newAntRunnerWorkbenchAdvisor(Object arguments);
}
