/*
 * Rewrites project references inside each launch configuration after example projects are renamed.
 * For each launch file it loads the configuration and takes the first run-mode delegate. If that
 * is the workbench's own delegate, the delegate rewrites the copy itself. A CDT launch group gets
 * its numbered member names rewritten, and an Ant delegate gets its location, project name and
 * mapped resource paths updated. Edits go to a working copy that is saved only when dirty, and
 * CoreExceptions are logged rather than thrown.
 */
package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.launch.AbstractLaunchConfigurationDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.ant.internal.ui.AntUIPlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchDelegate;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.internal.core.LaunchConfiguration;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

public class RenameProjectLaunchContentOperation extends ModifyLaunchesOperation {
	private static final String ORG_ECLIPSE_CDT_LAUNCH_LAUNCH_GROUP = "org.eclipse.cdt.launch.launchGroup";
	private static final String ATTR_NAME_SUFFIX = ".name";

	/*
	 * The Ant launch delegate class name differs between Eclipse versions, so both known names are looked up.
	 * Either may be missing.
	 */
	private static Class ECLIPSE_3_5_2_ANTLAUNCHER;
	private static Class ECLIPSE_3_6_2_ANTLAUNCHER;

	/**
	 * Each lookup fails on its own; a field left null only disables the Ant branch for that class
	 * name.
	 */
	static
	{
		try
		{
			ECLIPSE_3_5_2_ANTLAUNCHER = Class.forName("org.eclipse.ant.internal.ui.launchConfigurations.AntLaunchDelegate");
		}
		catch (ClassNotFoundException cnfe)
		{
			// not available in this Eclipse version
		}
		try
		{
			ECLIPSE_3_6_2_ANTLAUNCHER = AntUIPlugin.getDefault().getBundle().loadClass("org.eclipse.ant.internal.launching.launchConfigurations.AntLaunchDelegate");
		}
		catch (ClassNotFoundException cnfe)
		{
			// not available in this Eclipse version
		}
	}

	/**
	 * Only run mode is requested, so delegates registered solely for other modes are not
	 * considered.
	 */
	private static Set<String> LaunchModes = new HashSet<String>();
	static
	{
		LaunchModes.add(ILaunchManager.RUN_MODE);
	}

	public RenameProjectLaunchContentOperation(Collection<ExampleProject> projects) {
		super(projects);
	}

	@Override
	protected void modifyLaunch(IFile launchFile, String originalProjectName, String newProjectName) {
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfiguration configuration = launchManager.getLaunchConfiguration(launchFile);
		try {
			ILaunchConfigurationType launchType = configuration.getType();
			ILaunchDelegate[] delegates = launchType.getDelegates(LaunchModes);
			// A launch type with no run-mode delegate is left unchanged.
			if (delegates.length == 0) {
				return;
			}
			ILaunchConfigurationDelegate delegate = delegates[0].getDelegate();
			ILaunchConfigurationWorkingCopy copy = configuration.getWorkingCopy();

			if (delegate instanceof AbstractLaunchConfigurationDelegate) {
				((AbstractLaunchConfigurationDelegate) delegate).renameProjectNameLaunch(copy, originalProjectName, newProjectName);
			} else if (ORG_ECLIPSE_CDT_LAUNCH_LAUNCH_GROUP.equals(launchType.getIdentifier())) {
				// Group members are stored as indexed attributes, e.g.
				// org.eclipse.cdt.launch.launchGroup.0.name, then .1.name; the loop ends at the
				// first missing index.
				for (int cpt = 0;; cpt++) {
					String attributeName = ORG_ECLIPSE_CDT_LAUNCH_LAUNCH_GROUP + "." + cpt + ATTR_NAME_SUFFIX;
					String name = copy.getAttribute(attributeName, (String) null);
					if (name == null) {
						break;
					}
					// replace substitutes every occurrence of the original project name in the
					// member name.
					name = name.replace(originalProjectName, newProjectName);
					copy.setAttribute(attributeName, name);
				}
			} else if (ECLIPSE_3_5_2_ANTLAUNCHER != null && ECLIPSE_3_5_2_ANTLAUNCHER.isAssignableFrom(delegate.getClass()) ||
					(ECLIPSE_3_6_2_ANTLAUNCHER != null && ECLIPSE_3_6_2_ANTLAUNCHER.isAssignableFrom(delegate.getClass()))) {
				String location = copy.getAttribute("org.eclipse.ui.externaltools.ATTR_LOCATION", (String) null);
				if (location != null) {
					location = location.replace(originalProjectName, newProjectName);
					copy.setAttribute("org.eclipse.ui.externaltools.ATTR_LOCATION", location);
				}
				// The project name attribute is overwritten whole, and only when it was already
				// set.
				if (copy.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, (String) null) != null) {
					copy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, newProjectName);
				}
				List<String> mappedResourcePaths = copy.getAttribute(LaunchConfiguration.ATTR_MAPPED_RESOURCE_PATHS, (List) null);
				if (mappedResourcePaths != null) {
					List<String> newMappedResourcePaths = new ArrayList<String>();
					for (String resource : mappedResourcePaths) {
						newMappedResourcePaths.add(resource.replace(originalProjectName, newProjectName));
					}
					copy.setAttribute(LaunchConfiguration.ATTR_MAPPED_RESOURCE_PATHS, newMappedResourcePaths);
				}
			}

			/*
			 * Merge into launch configuration.
			 */
			if (copy.isDirty()) {
				// Saving only a dirty copy leaves launches that needed no change untouched on
				// disk.
				copy.doSave();
			}
		} catch (CoreException e) {
			Activator.log(e);
		}
	}

}
