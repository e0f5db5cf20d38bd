package com.fenreren.microej.workbench.std.rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.workbench.std.Activator;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.ui.PreferenceConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.Workbench;
import org.junit.Test;

/**
 * In the host: the first start of a workspace applies the std workbench's workspace settings, and a second
 * start leaves the user's settings alone.
 */
public class NewWorkspaceSettingsIT {

	private static final String DEBUG_UI = "org.eclipse.debug.ui"; //$NON-NLS-1$
	private static final String CONTEXTUAL_LAUNCH = "org.eclipse.debug.ui.UseContextualLaunch"; //$NON-NLS-1$

	@Test
	public void firstStartAppliesTheSettingsOnce() throws Exception {
		Display display = Display.getCurrent();
		while (Job.getJobManager().find(Workbench.EARLY_STARTUP_FAMILY).length > 0) {
			// no sleep: the end of a job wakes no event loop
			display.readAndDispatch();
		}
		assertTrue(Activator.getDefault().getPreferenceStore().getBoolean("workspace.initialized")); //$NON-NLS-1$
		assertTrue(PreferenceConstants.getPreferenceStore().getBoolean(PreferenceConstants.CODEASSIST_FILL_ARGUMENT_NAMES));
		assertEquals("UTF-8", ResourcesPlugin.getWorkspace().getRoot().getDefaultCharset(false)); //$NON-NLS-1$
		assertFalse(Platform.getPreferencesService().getBoolean(DEBUG_UI, CONTEXTUAL_LAUNCH, true, null));
		assertTrue(Platform.getPreferencesService().getBoolean(DEBUG_UI, "org.eclipse.debug.ui.PREF_FILTER_LAUNCH_TYPES", false, null)); //$NON-NLS-1$
		String filtered = Platform.getPreferencesService().getString(DEBUG_UI, "org.eclipse.debug.ui.PREF_FILTER_TYPE_LIST", "", null); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(filtered, filtered.contains("org.eclipse.jdt.launching.localJavaApplication")); //$NON-NLS-1$
		assertFalse(filtered, filtered.contains(Activator.MicroEJLaunchConfigurationType_ID));
		assertFalse(filtered, filtered.contains("org.eclipse.ant.AntLaunchConfigurationType")); //$NON-NLS-1$

		// the next start of the same workspace changes nothing the user set since
		PreferenceConstants.getPreferenceStore().setValue(PreferenceConstants.CODEASSIST_FILL_ARGUMENT_NAMES, false);
		Thread start = new Thread(() -> new NewWorkspaceSettings().earlyStartup());
		start.start();
		while (start.isAlive()) {
			display.readAndDispatch();
		}
		assertFalse(PreferenceConstants.getPreferenceStore().getBoolean(PreferenceConstants.CODEASSIST_FILL_ARGUMENT_NAMES));
	}
}
