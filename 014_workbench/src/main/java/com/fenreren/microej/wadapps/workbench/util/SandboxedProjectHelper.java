package com.fenreren.microej.wadapps.workbench.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Helper class to manage generated sources folders of a project.
 *
 */
public class SandboxedProjectHelper {

	/**
	 * Private constructor to prevent instantiation
	 */
	private SandboxedProjectHelper() {
	}

	/**
	 * Indicates whether the two entries have the same content kind, entry kind, and path.
	 * <p/>
	 * This API is similar to {@link IClasspathEntry#equals(Object)} but compares only the meaningful parts of classpath entries.
	 * 
	 * @param entry
	 *            the entry to compare
	 * @param model
	 *            the entry to compare with
	 * @return <code>true</code> if the content kind, entry kind, and path are the same for both entries; returns <code>false</code> if any of these attributes are different.
	 */
	private static boolean isLike(IClasspathEntry entry, IClasspathEntry model) {
		// Attributes, inclusion and exclusion patterns and the output location are ignored, so
		// entries that differ only there still match.
		return entry.getContentKind() == model.getContentKind() //
				&& entry.getEntryKind() == model.getEntryKind() //
				&& entry.getPath().equals(model.getPath());
	}

	/**
	 * Helper method to create a Java Source folder dedicated to generated source.
	 * 
	 * <p>
	 * The source entry is tagged with the <code>addonProcessorKind</code> and <code>addonProcessorKeep</code> classpath attributes.
	 * 
	 * @param project
	 *            the project
	 * @param sourceFolderPath
	 *            the source folder path, relative to the project.
	 * @param monitor
	 *            the progress monitor to use for reporting progress to the user. It is the caller's responsibility to call done() on the given monitor. Accepts null, indicating
	 *            that no progress should be reported and that the operation cannot be canceled.
	 * @throws CoreException
	 *            if the folder cannot be created or the classpath cannot be updated
	 */
	public static void createGeneratedSourcesFolder(final IProject project, final String sourceFolderPath, IProgressMonitor monitor) throws CoreException {
		IJavaProject javaProject = ProjectToolBox.getJavaProject(project);
		// A project that is not a Java project, or is closed, is left untouched without any error.
		if (javaProject != null && project.isAccessible()) {
			// 1. Create the folder associated with the Java source folder that will contain generated sources
			IFolder folder = project.getFolder(sourceFolderPath);
			// An existing folder is kept as is.
			ProjectToolBox.createResource(folder, monitor);
			// 2. Add an addon source folder to the source folder classpath
			IPath newSourceFolderPath = javaProject.getPath().append(sourceFolderPath);
			IClasspathAttribute[] attributes = new IClasspathAttribute[] { JavaCore.newClasspathAttribute("addonProcessorKind", "generatedJava"), JavaCore.newClasspathAttribute("addonProcessorKeep", "true") };
			IClasspathEntry newSourceFolderEntry = JavaCore.newSourceEntry(newSourceFolderPath, null, null, null, attributes);
			List<IClasspathEntry> newClasspathEntries = new ArrayList<IClasspathEntry>();

			for (IClasspathEntry e : javaProject.getRawClasspath()) {
				// An identical entry, attributes included, means the classpath is already set up.
				// The method returns before writing or refreshing, but the folder was still
				// created.
				if (e.equals(newSourceFolderEntry)) {
					return;
				} 
				// A source entry for the same path but with other attributes is dropped, so only
				// the tagged entry remains.
				if (!isLike(e, newSourceFolderEntry)) {
					newClasspathEntries.add(e);
				}
			}

			// The tagged entry always goes last, even when it replaces an entry that sat earlier
			// in the classpath.
			newClasspathEntries.add(newSourceFolderEntry);
			IClasspathEntry[] newClasspathEntriesAsArray = new IClasspathEntry[newClasspathEntries.size()];
			newClasspathEntries.toArray(newClasspathEntriesAsArray);
			javaProject.setRawClasspath(newClasspathEntriesAsArray, javaProject.readOutputLocation(), null);

			// 3. Refresh the contents of the project.
			project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		}
	}

	/**
	 * Helper method to delete a Java Source folder dedicated to generated source.
	 * 
	 * @param project
	 *            the project
	 * @param sourceFolderPath
	 *            the source folder path, relative to the project.
	 * @param monitor
	 *            the progress monitor to use for reporting progress to the user. It is the caller's responsibility to call done() on the given monitor. Accepts null, indicating
	 *            that no progress should be reported and that the operation cannot be canceled.
	 * @throws CoreException
	 *            if the classpath cannot be updated or the folder cannot be deleted
	 */
	public static void deleteGeneratedSourcesFolder(final IProject project, final String sourceFolderPath, IProgressMonitor monitor) throws CoreException {
		IJavaProject javaProject = ProjectToolBox.getJavaProject(project);
		if ((javaProject != null) && (project.isAccessible())) {
			// 1. Removes the reference to the folder from the classpath.
			IPath sourceFolderToRemovePath = javaProject.getPath().append(sourceFolderPath);
			// Only the path is compared below, so every entry with this path is removed, whatever
			// its kind.
			IClasspathEntry sourceFolderToRemoveEntry = JavaCore.newSourceEntry(sourceFolderToRemovePath);
			List<IClasspathEntry> newClassPath = new ArrayList<IClasspathEntry>();
			for (IClasspathEntry e : javaProject.getRawClasspath()) {
				if (!e.getPath().equals(sourceFolderToRemoveEntry.getPath())) {
					newClassPath.add(e);
				}
			}
			IClasspathEntry[] newClasspathEntries = new IClasspathEntry[newClassPath.size()];
			newClassPath.toArray(newClasspathEntries);
			// The classpath is updated before the folder is deleted, so no source entry points at
			// a deleted folder.
			javaProject.setRawClasspath(newClasspathEntries, javaProject.readOutputLocation(), null);
			/*
			 * 2. Delete the folder. The contents of this resource will also be deleted.
			 */
			ProjectToolBox.deleteFolder(project, sourceFolderPath, monitor);

			// 3. Refresh the contents of the project.
			project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		}
	}

	/**
	 * Helper method to clean up generated sources.
	 * 
	 * @param project
	 *            the project
	 * @param sourceFolderPath
	 *            the source folder path, relative to the project.
	 * @param monitor
	 *            the progress monitor to use for reporting progress to the user. It is the caller's responsibility to call done() on the given monitor. Accepts null, indicating
	 *            that no progress should be reported and that the operation cannot be canceled.
	 * @throws CoreException
	 *            if a member of the folder cannot be deleted
	 */
	public static void clearGeneratedSourcesFolderContent(final IProject project, final String sourceFolderPath, final IProgressMonitor monitor) throws CoreException {
		// The folder itself and its classpath entry are kept. Only its direct members are deleted,
		// each with its whole subtree.
		if (project.isAccessible()) {
			IFolder folder = project.getFolder(sourceFolderPath);
			if (folder != null && folder.exists() && folder.isAccessible()) {
				for (IResource iResource : folder.members()) {
					// Members that are not accessible are skipped and stay in place.
					if (iResource.isAccessible() && iResource.exists()) {
						iResource.delete(true, monitor);
					}
				}
			}
		}
	}

}
