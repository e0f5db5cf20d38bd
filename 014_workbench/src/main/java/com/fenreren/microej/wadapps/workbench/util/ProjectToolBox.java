package com.fenreren.microej.wadapps.workbench.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Helper class with tools to use with {@link IProject}.
 *
 */
public class ProjectToolBox {

	/**
	 * Marker type of Application problem.
	 */
	public static final String APPLICATION_MARKER_TYPE = "com.fenreren.microej.wadapps.workbench.wadappsApplicationMarker";//$NON-NLS-1$
	
	/**
	 * Private constructor to prevent instantiation
	 */
	private ProjectToolBox(){	
	}
	
	/**
	 * Gets the {@link File} corresponding to the given {@link IResource}.
	 * <p/>
	 * To get the file, this method uses the following steps:
	 * <ul>
	 * <li> 1. get resource URI
	 * <li> 2. if resource is linked, overrides the URI with resource raw URI
	 * <li> 3. get the store with the EFS API
	 * <li> 4. return the file in the local file system
	 * </ul>
	 * 
	 * @param resource the resource to get the file
	 * 
	 * @return the {@link File} corresponding to the given {@link IResource}
	 * 
	 * @throws CoreException if an exception occurs during the computation
	 */
	public static File getFile(IResource resource) throws CoreException {
		// A null resource yields null instead of an exception.
		if (resource == null) {
			return null;
		}
		URI locationURI = resource.getLocationURI();
		// For a linked resource, the raw location URI replaces the resolved one.
		if (resource.isLinked()) {
			locationURI = resource.getRawLocationURI();
		}
		// The location URI is null when the workspace cannot determine where the resource lives.
		if (locationURI == null) {
			return null;
		}
		// toLocalFile with EFS.NONE returns null for a store that is not on the local file system.
		return EFS.getStore(locationURI).toLocalFile(EFS.NONE, new NullProgressMonitor());
	}
	
	/**
	 * Create the specified {@link IResource} and all its parents.
	 * 
	 * @param resource the resource to create
	 * 
	 * @throws CoreException if an exception occurs during creation of resources
	 */
	public static void createResource(IResource resource, IProgressMonitor monitor) throws CoreException {
		// getFile returns null for a null resource, so calling it before the null check does not
		// fail.
		File javaFile = getFile(resource);
		if (resource == null) {
			return;
		}
		// First check if the resource already exists
		if (resource.exists() || (javaFile != null && javaFile.exists())) {
			// A file already on disk but unknown to the workspace also counts as existing, so
			// nothing is created.
			return;
		}
		// Create the parents
		if (!resource.getParent().exists()) {
			// Recursion climbs until an existing ancestor is found. It always stops, because the
			// workspace root always exists.
			createResource(resource.getParent(), monitor);
		}
		// Create the specified resource
		switch (resource.getType()) {
			// The true force flag lets creation go ahead even when the local file system is out of
			// sync.
			case IResource.FILE:
				((IFile) resource).create(new ByteArrayInputStream(new byte[0]), true, monitor); // create empty file
				break;
			case IResource.FOLDER:
				((IFolder) resource).create(IResource.NONE, true, monitor);
				break;
			// A new project is opened right away, so callers can create folders and files in it.
			// Other resource types fall through and nothing is created.
			case IResource.PROJECT:
				((IProject) resource).create(monitor);
				((IProject) resource).open(monitor);
				break;
		}
	}

	/**
	 * Deletes the specified project folder and all its children.
	 * 
	 * @param project the project
	 * @param relativePath the resource path to delete. This path is relative to the project. 
	 * @param monitor the IProgressMonitor that is used to display the progress
	 * @throws CoreException In case of error on the resource to delete
	 */
	public static void deleteFolder(IProject project, String relativePath, IProgressMonitor monitor) throws CoreException {
		IFolder folder = project.getFolder(relativePath);
		// Deleting a missing folder does nothing. With force set to true, content that is out of
		// sync is deleted too.
		if (folder.exists()) {
			folder.delete(true, monitor);
		}
	}
	
	/**
	 * Add a Wadapps Application problem on the project description file with specified message and specified severity.
	 * <p/>
	 * @param project
	 *      the project to add the marker on
	 * @param message
	 *      the marker message
	 * @param severity
	 *      the marker severity. See {@link IMarker} for possible value of marker severity.
	 *      
	 * @throws CoreException
	 *      if this method fails to create the marker.
	 * 
	 * @see #getProjectDescriptionFile(IProject)
	 */
	public static void addMarker(IProject project, String message, int severity) throws CoreException {
		// Markers without a specific file are attached to the .project file.
		IFile projectDescriptionFile = getProjectDescriptionFile(project);
		addMarker(project, projectDescriptionFile, message, severity);
	}
	
	/**
	 * Add a Wadapps Application problem on the given resource with specified message and specified severity.
	 * <p/>
	 * @param project
	 *      the project to add the marker on
	 * @param file
	 *      the {@link IFile} to add the marker to
	 * @param message
	 *      the marker message
	 * @param severity
	 *      the marker severity. See {@link IMarker} for possible value of marker severity.
	 *      
	 * @throws CoreException
	 *      if this method fails to create the marker.
	 */
	public static void addMarker(IProject project, IFile file, String message, int severity) throws CoreException {
		IMarker marker = file.createMarker(APPLICATION_MARKER_TYPE);
		marker.setAttribute(IMarker.MESSAGE, message);
		marker.setAttribute(IMarker.SEVERITY, severity);
		// Line 1 places the problem at the top of the file in editors.
		marker.setAttribute(IMarker.LINE_NUMBER, 1);
	}
	
	/**
	 * Deletes all Application problems on the project description file and the manifest file of the given project.
	 * <p/>
	 * @param project
	 *      the project to clear markers of
	 * 
	 * @throws CoreException
	 *      if this method fails to delete markers
	 *      
	 * @see #getProjectDescriptionFile(IProject)
	 * @see #getManifestFile(IProject)
	 */
	public static void deleteAllMarkers(IProject project) throws CoreException {
		IFile projectDescriptionFile = getProjectDescriptionFile(project);
		IFile manifestFile = getManifestFile(project);
		// Only markers of APPLICATION_MARKER_TYPE and its subtypes are removed, and only from
		// these two files.
		projectDescriptionFile.deleteMarkers(APPLICATION_MARKER_TYPE, true, IResource.DEPTH_INFINITE);
		manifestFile.deleteMarkers(APPLICATION_MARKER_TYPE, true, IResource.DEPTH_INFINITE);
	}
	
	/**
	 * Adds a JAR library to the Java classpath of the given Java project.
	 * 
	 * @param javaProject
	 *      the Java project to add the JAR library libraryFile to
	 * @param library
	 *      the JAR library to add to the Java classpath of the given Java project
	 * @param scheduleNow
	 *      whether this job should be scheduled
	 *      
	 * @return a job that adds the JAR library to the Java classpath of the given Java project
	 */
	public static Job addLibraryToClasspath(final IJavaProject javaProject, final IFile library, boolean scheduleNow) {
		final IProject project = javaProject.getProject();
		Job job = new WorkspaceJob(String.format("Adding '%s' to '%s' classpath.", library.getName(), project.getName())) { //$NON-NLS-1$
			@Override
			public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException {
				final IProject project = javaProject.getProject();
				try {
					// The entry has no source attachment. equals compares the whole entry, so only
					// an identical bare library entry counts as already present.
					final IClasspathEntry newLibraryEntry = JavaCore.newLibraryEntry(library.getFullPath(), null, null);
					IClasspathEntry[] rawClasspath = javaProject.getRawClasspath();
					for (IClasspathEntry e : rawClasspath) {
						if (e.equals(newLibraryEntry)) {
							// If the library is already on the classpath, nothing is written and
							// no refresh happens.
							return Status.OK_STATUS;
						}
					}
					// The new entry is appended last. For example, with 3 entries the new array
					// has 4 and the library sits at index 3.
					IClasspathEntry[] newClasspathEntries = new IClasspathEntry[rawClasspath.length + 1];
					System.arraycopy(rawClasspath, 0, newClasspathEntries, 0, rawClasspath.length);
					newClasspathEntries[rawClasspath.length] = newLibraryEntry;
					// Passing the current output location keeps it unchanged while the entries are
					// replaced.
					javaProject.setRawClasspath(newClasspathEntries, javaProject.readOutputLocation(), null);
					project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				} catch (CoreException e) {
					// Failure is returned as an error status rather than thrown, so the job ends
					// with that status; the exception is not attached.
					return new Status(IStatus.ERROR, "com.fenreren.microej.wadapps.workbench.wadappsApplicationNature", String.format("Cannot add '%s' to '%s' classpath.", library.getName(), project.getName()));
				}
				return Status.OK_STATUS;
			}
		};
		// The workspace root rule keeps this job from running alongside any other resource change
		// in the workspace.
		job.setRule(project.getParent());
		if (scheduleNow) {
			// When scheduleNow is false, the caller must schedule the returned job itself.
			job.schedule();
		}
		return job;
	}

	/**
	 * Removes a JAR library from the Java classpath of the given Java project.
	 * 
	 * @param javaProject
	 *      the Java project to remove the JAR library libraryFile from
	 * @param library
	 *      the JAR library to remove from the Java classpath of the given Java project
	 * @param scheduleNow
	 *      whether this job should be scheduled
	 *      
	 * @return a job that removes the JAR library from the Java classpath of the given Java project
	 */
	public static Job removeLibraryFromClasspath(final IJavaProject javaProject, final IFile library, boolean scheduleNow) {
		final IProject project = javaProject.getProject();
		Job job = new WorkspaceJob(String.format("Removing '%s' to '%s' classpath.", library.getName(), project.getName())) { //$NON-NLS-1$
			@Override
			public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException {
				final IProject project = javaProject.getProject();
				try {
					List<IClasspathEntry> newClassPath = new ArrayList<IClasspathEntry>();
					IClasspathEntry entryToRemove = JavaCore.newLibraryEntry(library.getFullPath(), null, null);
					// Every entry equal to the library is dropped, duplicates included. If none
					// matches, the same classpath is written back.
					for (IClasspathEntry e : javaProject.getRawClasspath()) {
						if (!e.equals(entryToRemove)) {
							newClassPath.add(e);
						}
					}
					IClasspathEntry[] newClasspathEntries = new IClasspathEntry[newClassPath.size()];
					newClassPath.toArray(newClasspathEntries);
					javaProject.setRawClasspath(newClasspathEntries, javaProject.readOutputLocation(), null);
					project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				} catch (CoreException e) {
					return new Status(IStatus.ERROR, "com.fenreren.microej.wadapps.workbench.wadappsApplicationNature", String.format("Cannot remove '%s' to '%s' classpath.", library.getName(), project.getName()));
				}
				return Status.OK_STATUS;
			}
		};
		// Same root rule as the add job, so add and remove jobs never run at the same time.
		job.setRule(project.getParent());
		if (scheduleNow) {
			job.schedule();
		}
		return job;
	}
	
	/**
	 * Checks whether the given resource is considered to be a member of the given project and folder. It is considered a member if the resource path starts with
	 * the folder path and differs from it.
	 * 
	 * @param project the project
	 * @param folder the project folder to check the resource belongs to
	 * @param resource the resource
	 * 
	 * @return <code>true</code> if the given resource is a member of the given project and folder, <code>false</code> otherwise
	 */
	public static boolean isMember(IProject project, IFolder folder, IResource resource) {
		// Paths are compared as OS strings. For example, with folder /P/META-INF/libraries, the
		// resource /P/META-INF/libraries/a.jar is a member, but the folder itself is not.
		String projectPath = project.getFullPath().toOSString();
		String folderPath = folder.getFullPath().toOSString();
		String resourcePath = resource.getFullPath().toOSString();
		boolean areProjectParts = folderPath.startsWith(projectPath + File.separator) && resourcePath.startsWith(projectPath + File.separator);
		boolean isMember = !folderPath.equals(resourcePath) && resourcePath.startsWith(folderPath + File.separator);
		return (areProjectParts && isMember);
	}
	
	/**
	 * Get the output location of the given project.
	 * 
	 * @param project
	 *      the project to get the output location of
	 *      
	 * @return the output location of the given project, or <code>null</code> if it is not a Java project
	 *      
	 * @throws CoreException
	 *      if this method fails to get the output location
	 */
	public static IFolder getOutputLocation(IProject project) throws CoreException {
		IJavaProject javaProject = getJavaProject(project);
		if (javaProject == null) {
			return null;
		}
		// The output location is a full workspace path, so it is resolved from the root, not from
		// the project.
		return ResourcesPlugin.getWorkspace().getRoot().getFolder(javaProject.getOutputLocation());
	}

	/**
	 * Get the {@link IJavaProject} for the given project or <code>null</code> if it is not a Java project.
	 * 
	 * @param project
	 *      the project
	 *      
	 * @return the {@link IJavaProject} for the given project or <code>null</code> if it is not a Java project
	 *      
	 * @throws CoreException
	 *      if this method fails to check for Java nature
	 */
	public static IJavaProject getJavaProject(IProject project) throws CoreException {
		// hasNature throws CoreException when the project does not exist or is closed.
		if (project.hasNature(JavaCore.NATURE_ID)) {
			return JavaCore.create(project);
		}
		return null;
	}

	/**
	 * Get the project description file.
	 * 
	 * @param project
	 *      the project
	 *      
	 * @return the project description file
	 */
	public static IFile getProjectDescriptionFile(IProject project) {
		return project.getFile(new Path(IProjectDescription.DESCRIPTION_FILE_NAME));
	}

	/**
	 * Get manifest file.
	 * 
	 * @param project
	 *      the project
	 *      
	 * @return the manifest file
	 */
	public static IFile getManifestFile(IProject project) {
		// The path is fixed with forward slashes and is relative to the project root.
		return project.getFile(new Path("META-INF/MANIFEST.MF"));
	}

}
