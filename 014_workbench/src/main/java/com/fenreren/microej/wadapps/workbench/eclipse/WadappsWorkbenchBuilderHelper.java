package com.fenreren.microej.wadapps.workbench.eclipse;

import com.fenreren.microej.wadapps.workbench.WadappsWorkbenchActivator;

import java.util.Arrays;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;

/**
 * Helper class to access the builders of a Wadapps Sandboxing project
 *
 */
public class WadappsWorkbenchBuilderHelper {

	/**
	 * Unique name of the Wadapps Workbench Builder
	 */
	public static final String WADAPPS_WORKBENCH_BUILDER_ID = "com.fenreren.microej.wadapps.workbench.wadappsWorkbenchChecker"; //$NON-NLS-1$
	/**
	 * Unique name of the Former Wadapps Workbench Builder, to support previous version
	 */
	public static final String WADAPPS_WORKBENCH_FORMER_BUILDER_ID = "com.fenreren.microej.wadapps.workbench.wadappsWorkbenchBuilder"; //$NON-NLS-1$
	
	private WadappsWorkbenchBuilderHelper() {
	}
	

	/**
	 * Builds the Wadapps specific builders of a project
	 * (if they exist)
	 * @param project
	 * 		Project to build
	 * @throws CoreException
	 * 		Couldn't build
	 */
	public static void build(IProject project) throws CoreException {
		// Each builder runs only if it is in the build spec; a project carrying both gets two full
		// builds, the current builder first.
		System.out.println("WadappsWorkbenchBuilderHelper.build()");
		//Build for Wadapps Builder
		if (hasBuilder(project))
			project.build(IncrementalProjectBuilder.FULL_BUILD, WADAPPS_WORKBENCH_BUILDER_ID, null, new NullProgressMonitor());
		
		//Former Wadapps Builder
		if (hasBuilder(project, WADAPPS_WORKBENCH_FORMER_BUILDER_ID))
			project.build(IncrementalProjectBuilder.FULL_BUILD, WADAPPS_WORKBENCH_FORMER_BUILDER_ID, null, new NullProgressMonitor());
	}
	
	/**
	 * Returns whether the 'checked' project depends on the 'enclosing' one
	 * only through its resolved classpath. Returns false if the 'enclosing'
	 * project is directly referenced in the raw classpath.
	 */
	public static boolean dependsOnProjectFromResolvedClasspath(IJavaProject checkedJavaProj, IJavaProject enclosingJavaProj) throws CoreException {
		// Raw entries are what the project declares itself; resolved entries also expand
		// containers and variables. With true, unresolvable entries are skipped instead of raising
		// an error.
		IClasspathEntry[] rawEntries = checkedJavaProj.getRawClasspath();
		IClasspathEntry[] resolvedEntries = checkedJavaProj.getResolvedClasspath(true);
		
		IProject enclosingProj = enclosingJavaProj.getProject();
		
		// A direct raw reference takes precedence: the result is false even though the project
		// also appears in the resolved classpath.
		if (checkDependencyInClasspathEntries(rawEntries, enclosingProj)) {
			return false;
		}
		if (checkDependencyInClasspathEntries(resolvedEntries, enclosingProj)) {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Returns <code>true</code> if the enclosingProject appears in the checkedEntries
	 * @param checkedEntries
	 * 		ClasspathEntry to analyse
	 * @param enclosingProject
	 * 		Searched Project in the ClasspathEntries
	 * @return
	 * 		<code>true</code> if the enclosingProject appears in checkedEntries, else <code>false</code>
	 */
	private static boolean checkDependencyInClasspathEntries(IClasspathEntry[] checkedEntries, IProject enclosingProject)
	{
		IWorkspaceRoot root = enclosingProject.getWorkspace().getRoot();
		
		for (IClasspathEntry rawClasspathEntry : checkedEntries) 
		{
			// Only project entries are compared; library, source, container and variable entries
			// are ignored.
			if (rawClasspathEntry.getEntryKind() == IClasspathEntry.CPE_PROJECT) 
			{
				IProject checkProject = root.getProject(rawClasspathEntry.getPath().toString());
				// IProject handles are equal when they have the same workspace path, so a fresh
				// handle can match.
				if (checkProject.equals(enclosingProject))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tells if the project has builder Wadapps Workbench Builder
	 * @param project
	 * 		Project to check
	 * @return
	 * 		<code>true</code> if project has builder Wadapps Workbench Builder, else <code>false</code>
	 * @throws CoreException
	 *      To warn the caller this method cannot run correctly because the workspace ressources are not accessible.
	 */
	public static boolean hasBuilder(IProject project) throws CoreException {
		return hasBuilder(project, WADAPPS_WORKBENCH_BUILDER_ID);
	}
	
	/**
	 * Tells if the project has the specified builder
	 * @param project
	 * 		Project to check
	 * @param builderName
	 * 		Name of the builder to search, must not be <code>null</code>
	 * @return
	 * 		<code>true</code> if project has this builder, else <code>false</code>
	 * @throws CoreException
	 *      To warn the caller this method cannot run correctly because the workspace ressources are not accessible.
	 */
	public static boolean hasBuilder(IProject project, String builderName) throws CoreException {
		ICommand[] builders = project.getDescription().getBuildSpec();
		for (ICommand command : builders) {
			// The names must match exactly.
			if (command.getBuilderName().equals(builderName))
				return true;
		}
		return false;
	}
	
	/**
	 * Adds this builder to project
	 * @param project
	 * 		Project which will receive the new builder
	 * @throws CoreException
	 *      To warn the caller this method cannot run correctly because the workspace ressources are not accessible.
	 */
	public static void addBuilder(IProject project) throws CoreException {
		if (hasBuilder(project))
			return;
			
		IProjectDescription description = project.getDescription();
		ICommand[] oldCommands = description.getBuildSpec();

		ICommand command = description.newCommand();
		command.setBuilderName(WADAPPS_WORKBENCH_BUILDER_ID);

		// The builder is appended last, so it runs after the builders already configured; e.g. 3
		// commands become 4 with the new one at index 3.
		ICommand[] newCommands = new ICommand[oldCommands.length + 1];
		System.arraycopy(oldCommands, 0 , newCommands, 0, oldCommands.length);
		newCommands[oldCommands.length] = command;

		description.setBuildSpec(newCommands);
		project.setDescription(description, null);
		
		WadappsWorkbenchActivator.logInfo("Wadapps Workbench Builder added to "+project.getName());
	}

	/**
	 * Removes the builder from project, and the former builder, if they are
	 * present
	 * 
	 * @param project
	 *            Project from which the builders are removed
	 */
	public static void removeBuilder(IProject project) throws CoreException {
		// Proceeds if either builder is present, so projects holding only the former builder are
		// cleaned as well.
		if (!hasBuilder(project) && !hasBuilder(project, WADAPPS_WORKBENCH_FORMER_BUILDER_ID))
			return;
		
		IProjectDescription description = project.getDescription();
		ICommand[] oldCommands = description.getBuildSpec();

		// Sized for the worst case of nothing removed; e.g. 5 commands holding both builders leave
		// index at 3 before trimming.
		ICommand[] newCommands = new ICommand[oldCommands.length];
		int index = 0;
		for (ICommand command : oldCommands) {
			if (!command.getBuilderName().equals(WADAPPS_WORKBENCH_BUILDER_ID) && !command.getBuilderName().equals(WADAPPS_WORKBENCH_FORMER_BUILDER_ID))
				newCommands[index++] = command;
		}

		// Both the current and the former builder may have been removed
		description.setBuildSpec(Arrays.copyOf(newCommands, index));

		project.setDescription(description, null);
		
		WadappsWorkbenchActivator.logInfo("Wadapps Workbench Builder removed from "+project.getName());
	}

}
