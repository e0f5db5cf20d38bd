package com.fenreren.microej.addonprocessor.util;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;

/**
 * List of useful functions for Addon processor.
 */
public class AddonProcessorToolBox {

	/**
	 * Not instantiable
	 */
	private AddonProcessorToolBox() {
	}

	/**
	 * Clear project
	 * Remove generated files and markers
	 * @param project the project
	 * @throws CoreException
	 */
	public static void clearProject(IProject project) throws CoreException {
		// Closed or missing projects are left untouched, so their markers and generated folders
		// stay until the project is accessible again.
		if (project.isAccessible()) {
			// Delete extra resources
			IProgressMonitor monitor = new NullProgressMonitor();
			// 1. delete addon processor markers
			ProjectToolBox.deleteAllMarkers(project, new String[] {"com.fenreren.microej.addonprocessor.addonProcessorExecMarker", "com.fenreren.microej.addonprocessor.addonProcessorMarker"}, monitor);

			// 2. delete possible conf source folders
			IJavaProject fJavaProject = ProjectToolBox.getJavaProject(project);
			// A project without a Java project skips the build path step, but its generated folder
			// is still deleted.
			if (fJavaProject != null) {
				// Only get the managed generated source folders
				List<File> sourceFolders = ProjectToolBox.getOnlyManagedJavaProjectGeneratedSourceFolders(project);
				// Only source folders managed by the processor are dropped from the build path;
				// other source folders stay.
				ProjectToolBox.removeSourceFolders(fJavaProject, sourceFolders, monitor);
			}

			// 3. delete generated folder
			ProjectToolBox.deleteFolder(project, "src-adpgenerated", monitor);
		}
	}

	/**
	 * Add notification markers in project
	 * @param project the project
	 * @throws CoreException
	 */
	public static void addClasspathIssueMarkerOnProject(IProject project) throws CoreException {
		// Unlike clearProject, a null project is accepted and silently ignored.
		if (project != null && project.isAccessible()) {
			ProjectToolBox.addMarker(project, 0, "Addon processing cannot be completed until classpath errors are resolved.", 1);
		}
	}

	/**
	 * Add notification markers in project
	 * @param project the project
	 * @throws CoreException
	 */
	public static void addLinkedSourcesIssueMarkerOnProject(IProject project) throws CoreException {
		if (project != null && project.isAccessible()) {
			ProjectToolBox.addMarker(project, 0, "The project contains linked sources. These folders are ignored during module build since they are specific to Eclipse.", 2);
		}
	}

}
