package com.fenreren.microej.wadapps.workbench.eclipse;

import com.fenreren.microej.wadapps.workbench.WadappsWorkbenchActivator;
import com.fenreren.microej.wadapps.workbench.util.ProjectToolBox;
import com.fenreren.microej.wadapps.workbench.util.SandboxedProjectHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;

/**
 * Helper class to access the nature of a MicroEJ Wadapps sandboxed application
 *
 */
public class WadappsApplicationNatureHelper {

	/**
	 * Current nature name (unique name)
	 */
	public static final String WADAPPS_APPLICATION_NATURE = "com.fenreren.microej.wadapps.workbench.wadappsApplicationNature"; //$NON-NLS-1$
	
	/**
	 * Only static helpers; no instances are created.
	 */
	private WadappsApplicationNatureHelper() {
	}
	

	/**
	 * Lists all projects with nature Wadapps Application
	 * @return
	 * 		All projects with nature Wadapps Application, as non-null array
	 */
	public static IJavaProject[] hasNature(IWorkspaceRoot root) throws CoreException {
		List<IJavaProject> matchingProjects = new ArrayList<>();
		for (IProject p : root.getProjects()) {
			// Closed or missing projects are skipped, since their nature cannot be read; nature
			// projects with no Java project are also left out.
			if (p.isAccessible() && hasNature(p)) {
				IJavaProject project = ProjectToolBox.getJavaProject(p);
				if (project != null) {
					matchingProjects.add(project);
				}
			}
		}
		// Never null: an empty array when no project matches.
		return matchingProjects.toArray(new IJavaProject[matchingProjects.size()]);
	}
	
	/**
	 * Tells if the project has nature Wadapps sandboxed Application
	 * @param project
	 * 		Project to check
	 * @return
	 * 		<code>true</code> if project has nature Wadapps Application, else <code>false</code>
	 * @throws CoreException
	 *      To warn the caller this method cannot run correctly because the workspace ressources are not accessible.
	 */
	public static boolean hasNature(IProject project) throws CoreException {
		return project.hasNature(WADAPPS_APPLICATION_NATURE);
	}
	
	/**
	 * Adds this nature to project
	 * @param project
	 * 		Project which will receive the new nature
	 * @throws CoreException
	 *      To warn the caller this method cannot run correctly because the workspace ressources are not accessible.
	 */
	public static void addNature(IProject project) throws CoreException {
		// Early return keeps the nature id from being listed twice and leaves the description
		// untouched.
		if (hasNature(project))
			return;
		
		IProjectDescription description = project.getDescription();
		String[] ids = description.getNatureIds();
		
		// With no nature ids the new array holds only this nature; otherwise e.g. 2 existing ids
		// give an array of 3 with this nature at index 2, keeping the existing order.
		String[] newIds = new String[ids == null ? 1 : ids.length + 1];
		if (ids != null)
			System.arraycopy(ids, 0, newIds, 0, ids.length); 
		newIds[ids == null ? 0 : ids.length] = WADAPPS_APPLICATION_NATURE;
		description.setNatureIds(newIds);
		project.setDescription(description, null);
		
		WadappsWorkbenchActivator.logInfo("Sandboxed Application Nature added to "+project.getName()); //$NON-NLS-1$
	}

	/**
	 * Removes the nature from project
	 * @param project
	 * 		Project which must be removed from the nature
	 * @throws CoreException
	 *      To warn the caller this method cannot run correctly because the workspace ressources are not accessible.
	 */
	public static void removeNature(IProject project) throws CoreException {
		if (!hasNature(project))
			return;

		ProjectToolBox.deleteAllMarkers(project);
		
		IProjectDescription description = project.getDescription();
		String[] projectNatureIds = description.getNatureIds();
		// Exactly one slot is dropped; the hasNature check above guarantees the id is present, and
		// addNature never adds it twice.
		String[] newProjectNatureIds = new String[projectNatureIds.length - 1];
		int index = 0;
		for (String id : projectNatureIds) {
			if (!WADAPPS_APPLICATION_NATURE.equals(id))
				newProjectNatureIds[index++] = id;
		}
		description.setNatureIds(newProjectNatureIds);

		project.setDescription(description, null);
		
		// Both generated subfolders go through SandboxedProjectHelper before their parent
		// src/.generated~ is deleted.
		SandboxedProjectHelper.deleteGeneratedSourcesFolder(project, "src/.generated~/.java", null); //$NON-NLS-1$
		SandboxedProjectHelper.deleteGeneratedSourcesFolder(project, "src/.generated~/.resources", null); //$NON-NLS-1$
		ProjectToolBox.deleteFolder(project, "src/.generated~", null); //$NON-NLS-1$
		
		WadappsWorkbenchActivator.logInfo("Sandboxed Application Nature removed from "+project.getName()); //$NON-NLS-1$
	}
	
	

}
