package com.fenreren.microej.workbench.std.application;

import com.fenreren.microej.workbench.std.Activator;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Workbench advisor that, once the workbench is started, runs Ant with the application's
 * command-line arguments (as Ant's own command line: -buildfile, targets, -D...), then closes the
 * workbench. The build runs outside the UI thread, so its tasks can use the workbench.
 */
public class AntRunnerWorkbenchAdvisor extends WorkbenchAdvisor {

	private final Object appArgs;

	/**
	 * Ant's result: 0 when the build succeeded.
	 */
	private volatile int exitCode = 1;

	public AntRunnerWorkbenchAdvisor(Object appArgs) {
		this.appArgs = appArgs;
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return null;
	}

	@Override
	public void postStartup() {
		Thread antThread = new Thread("Ant runner") { //$NON-NLS-1$
			@Override
			public void run() {
				try {
					Object result = new AntRunner().run(AntRunnerWorkbenchAdvisor.this.appArgs);
					AntRunnerWorkbenchAdvisor.this.exitCode = result instanceof Integer ? ((Integer) result).intValue() : 1;
				} catch (Exception e) {
					Activator.log(e);
				} finally {
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							PlatformUI.getWorkbench().close();
						}
					});
				}
			}
		};
		antThread.start();
	}

	@Override
	public void postShutdown() {
		// What the build changed in the workspace is kept for the next start.
		try {
			ResourcesPlugin.getWorkspace().save(true, new NullProgressMonitor());
		} catch (CoreException e) {
			Activator.log(e);
		}
	}

	/**
	 * The exit code of the Ant build ({@link IApplication#EXIT_OK}'s value when it succeeded).
	 */
	public int getExitCode() {
		return this.exitCode;
	}
}
