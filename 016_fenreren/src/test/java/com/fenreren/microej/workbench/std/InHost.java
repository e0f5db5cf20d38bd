package com.fenreren.microej.workbench.std;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;

import java.io.File;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.Workbench;

/**
 * What the in-host tests share: the workbench's early startup is over (dispatching the UI events it
 * waits for), and the architecture is the one the repository of -Dmicroej.repository gives (the
 * stand-in repository stubs/platform/target/repository when unset).
 */
public class InHost {

	public static File repository() {
		String location = System.getProperty("microej.repository"); //$NON-NLS-1$
		return new File(location != null ? location : "../stubs/platform/target/repository").getAbsoluteFile(); //$NON-NLS-1$
	}

	public static MicroEJArchitecture<?> startedArchitecture() {
		Display display = Display.getCurrent();
		while (Job.getJobManager().find(Workbench.EARLY_STARTUP_FAMILY).length > 0 || Activator.getDefault() == null) {
			// no sleep: the end of a job wakes no event loop
			display.readAndDispatch();
		}
		if (!new File(GlobalPreferences.getInstallLocation()).equals(repository())) {
			GlobalPreferences.setInstallLocation(repository().getPath());
			Activator.getDefault().microEJ.initializeArchitecture(true);
		}
		return Activator.getDefault().microEJ.getArchitecture();
	}

	public static void processEvents() {
		Display display = Display.getCurrent();
		for (int i = 0; i < 20; i++) {
			while (display.readAndDispatch()) {
				// run the pending UI work
			}
		}
	}
}
