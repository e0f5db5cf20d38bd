/*
 * Applies a one-time set of preferences the first time a workspace starts with this plugin.
 * earlyStartup checks a boolean flag in the plugin's preference store and then sets it. It then,
 * on the UI thread, maximizes the only workbench window and calls the preference helpers in a
 * fixed order. setJDTPreferences runs first and unguarded, so an exception there stops the
 * remaining steps. Each of the other four helpers has its own try block, so one failing does not
 * prevent the next.
 */
package com.fenreren.microej.workbench.std.rcp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.fenreren.microej.workbench.std.Activator;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart;
import org.eclipse.jdt.ui.PreferenceConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

/**
 * This class contains the customized settings when the workspace is freshly created.
 * 
 */
public class  NewWorkspaceSettings implements IStartup 
{
	/** The preference key. */
	private static final String WorkspaceInitializated = "workspace.initialized"; //$NON-NLS-1$
	/**
	 * {@inheritDoc}
	 */
	public void earlyStartup() 
	{
		// Get plugin's preferences
		IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();			
		// getBoolean yields false when the key has never been stored, so a fresh workspace
		// continues past the check below.
		final boolean initialized = prefs.getBoolean(WorkspaceInitializated);

		// First check if workspace is already initialized
		if (initialized) 
		{
			// Setup already done for this workspace
			return;
		}
		
		// Save init flag so to know it has been to run already
		prefs.setValue(WorkspaceInitializated, true);

		// Do workspace settings
		IWorkbench wb = PlatformUI.getWorkbench();
		// The flag is already stored at this point, so the setup is attempted only once even if
		// later steps fail. The settings themselves are applied only when exactly one workbench
		// window is open.
		IWorkbenchWindow[] windows = wb.getWorkbenchWindows();
		if (windows.length == 1)
		{
			final IWorkbenchWindow window = windows[0];
			// earlyStartup runs off the UI thread, but the shell is touched here; syncExec runs
			// the block on the display thread and waits for it to finish.
			Display.getDefault().syncExec(
					new Runnable() 
					{
						public void run() 
						{
							window.getShell().setMaximized(true);
							setJDTPreferences();
							
							try {
								setInternalWorkbenchPreferences();
							} catch (Throwable t) {
								// Ignore
							}
	
							try {
								setInternalRunDebugPreferences();
							} catch (Throwable t) {
								// Ignore
							}

							try {
								setInternalJDTPreferences();
							} catch (Throwable t) {
								// Ignore
							}

							try {
								setInternalIDEPreferences();
							} catch (Throwable t) {
								// Ignore
							}
						}

						private void setInternalJDTPreferences() 
						{
							// Sets the package explorer layout
							IDialogSettings settings =
							JavaPlugin.getDefault().getDialogSettingsSection
								(PackageExplorerPart.class.getName());
							// Writes the value 1 under the key "layout" in the Package Explorer's
							// section of the JDT UI dialog settings.
							settings.put("layout", 1);
						}

						private void setInternalIDEPreferences() {
							IPreferenceStore idePreferences = IDEWorkbenchPlugin.getDefault().getPreferenceStore();
							String newMementoStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><filterGroups><filterGroup IMemento.internal.id=\"com.fenreren.microej.rcp.filter\" name=\"MicroEJ Default\" enabled=\"true\" scope=\"2\"><fieldFilter IMemento.internal.id=\"org.eclipse.ui.ide.severityAndDescriptionField\" containsModifier=\"CONTAINS\" containsText=\"\" selectedSeverities=\"6\"/></filterGroup></filterGroups>"; //$NON-NLS-1$
							// Stores the XML memento above, a single enabled filter group, as a
							// raw string in the IDE plugin's preference store; unlike setValue,
							// putValue fires no property change event.
							idePreferences.putValue("org.eclipse.ui.internal.views.markers.CachedMarkerBuilderorg.eclipse.ui.views.ProblemView", newMementoStr);
						}
						
						private void setJDTPreferences() 
						{
							IPreferenceStore jdtPreferences = PreferenceConstants.getPreferenceStore();
							jdtPreferences.setValue(PreferenceConstants.CODEASSIST_FILL_ARGUMENT_NAMES, true);
							jdtPreferences.setValue(PreferenceConstants.CODEASSIST_GUESS_METHOD_ARGUMENTS, true);

							@SuppressWarnings("unchecked")
							Hashtable<String,String> options = JavaCore.getOptions();
							// The options are read as a whole, edited, and written back with
							// setOptions, so options not named here keep their current values;
							// compliance, source and target all get the same level.
							options.put(JavaCore.COMPILER_COMPLIANCE, "1.7"); //$NON-NLS-1$
							options.put(JavaCore.COMPILER_SOURCE, "1.7"); //$NON-NLS-1$
							options.put(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, "1.7"); //$NON-NLS-1$
							// With these set to ERROR, using assert or enum as an identifier is
							// reported as a compile error.
							options.put(JavaCore.COMPILER_PB_ASSERT_IDENTIFIER, JavaCore.ERROR); 
							options.put(JavaCore.COMPILER_PB_ENUM_IDENTIFIER, JavaCore.ERROR);
							options.put(JavaCore.COMPILER_CODEGEN_INLINE_JSR_BYTECODE, JavaCore.ENABLED);
							JavaCore.setOptions(options);
						}
						
						private void setInternalWorkbenchPreferences() throws CoreException 
						{
							// Sets UTF-8 as the workspace root's default encoding with no progress
							// monitor; the CoreException it may throw is declared and absorbed by
							// the caller's catch.
							ResourcesPlugin.getWorkspace().getRoot().setDefaultCharset("UTF-8", null); //$NON-NLS-1$
							Preferences preferences = ResourcesPlugin.getPlugin().getPluginPreferences();
							preferences.setValue(ResourcesPlugin.PREF_AUTO_REFRESH, true);
						}
						
						private void setInternalRunDebugPreferences() 
						{
							IPreferenceStore debugPreferences = DebugUIPlugin.getDefault().getPreferenceStore();

							// Use a static configuration to get only limited list of launches and call it instead of have context-sensitive launch configuration
							debugPreferences.setValue("org.eclipse.debug.ui.UseContextualLaunch", false);
							
							// The string list of launches to filter out
							List<String> filteredLaunchesList = new ArrayList<String>();
							
							// Add all former Eclipse well-known launches to keep
							List<String> wellKnownKeptLaunchesList = new ArrayList<String>();
							// These three type ids stay visible in addition to the MicroEJ ones,
							// even when Activator.isMicroEJExtension rejects them.
							wellKnownKeptLaunchesList.add("org.eclipse.ant.AntLaunchConfigurationType");
							wellKnownKeptLaunchesList.add("org.eclipse.ui.externaltools.ProgramLaunchConfigurationType");
							wellKnownKeptLaunchesList.add("org.eclipse.cdt.launch.launchGroup");
							
							// Get all registered launches but filter Open MicroEJ ones
							ILaunchConfigurationType[] launchConfigurationTypes = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationTypes();
							for (ILaunchConfigurationType launchConfigurationType : launchConfigurationTypes) {
								// Filter out launches that are neither MicroEJ nor well-known ones
								String id = launchConfigurationType.getIdentifier();
								// An id is filtered out only when both tests fail; for example the
								// Ant type is kept by the list above whatever isMicroEJExtension
								// returns for it.
								if ((!Activator.isMicroEJExtension(id)) &&
									(!wellKnownKeptLaunchesList.contains(id))) {
									filteredLaunchesList.add(id);
								}
							}
							// Change preference accordingly
							StringBuilder sb = new StringBuilder();
							// Joins the ids with commas and no trailing separator: a comma is
							// appended only after checking that another entry follows, so ids A, B
							// and C give "A,B,C".
							for (int i = 0;;) {
								sb.append(filteredLaunchesList.get(i));
								if (++i >= filteredLaunchesList.size()) {
									break;
								}
								sb.append(',');
							}
							// Enables launch-type filtering and stores the joined id list that the
							// filtering applies to.
							debugPreferences.setValue("org.eclipse.debug.ui.PREF_FILTER_LAUNCH_TYPES", true);
							debugPreferences.setValue("org.eclipse.debug.ui.PREF_FILTER_TYPE_LIST", sb.toString());
						}

						private void setAntViewPreferences() 
						{
						}
					});
		}
	}
}
