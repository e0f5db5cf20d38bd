package com.fenreren.microej.workbench.std.microejtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenreren.microej.workbench.std.InHost;
import com.fenreren.microej.workbench.std.filesystem.nodes.EclipsePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;

/**
 * In the host: the plug-ins of a platform go through p2 into the install's profile; the stand-in
 * platform offers none, so p2 has nothing to install and no restart is asked, with no error logged.
 */
public class PluginsToolBoxIT {

	@Test
	public void platformWithoutPluginsInstallsNothingThroughTheInstallProfile() {
		EclipsePlugin[] plugins = InHost.startedArchitecture().getCurrentRelease().allEclipsePlugins();
		List<IStatus> logged = new ArrayList<IStatus>();
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try {
			assertFalse(PluginsToolBox.importPlugins(new NullProgressMonitor(), plugins));
		} finally {
			Platform.removeLogListener(listener);
		}
		assertEquals(0, plugins.length);
		assertEquals("[]", logged.toString()); //$NON-NLS-1$
	}
}
