package com.fenreren.microej.addonprocessor.util;

import com.fenreren.microej.addonprocessor.AddonProcessorActivator;

import ej.tool.addon.util.Message;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Static helpers over the Eclipse workspace and JDT model for builders, classpath entries, source
 * folders and markers. Most methods here return false, null, an empty list or nothing when the
 * project is not accessible, rather than throwing.
 */
public class ProjectToolBox {

	/**
	 * Orders classpath entries by the string form of their path. It is used to sort the add-on
	 * processor generated source entries so the tail of the classpath does not depend on the order
	 * in which they were added.
	 */
	private static final Comparator<IClasspathEntry> CLASSPATH_ENTRIES_PATH_COMPARATOR = new Comparator<IClasspathEntry>() {
		@Override
		public int compare(IClasspathEntry o1, IClasspathEntry o2) {
			IPath p1 = o1.getPath();
			IPath p2 = o2.getPath();

			if ((p1 == null) || (p2 == null)) {
				return -1;
			}

			return p1.toString().compareTo(p2.toString());
		}
	};

	private ProjectToolBox() {
		// prevents instantiations
	}

	/**
	 * Returns the Java project from the specified project if Java nature is available.
	 *
	 * @param project
	 *            the parent of the Java project
	 * @return the Java project if possible, <code>null</code> otherwise
	 * @throws CoreException
	 *             when Java nature test failed
	 */
	public static IJavaProject getJavaProject(IProject project) throws CoreException {
		// isAccessible is tested first, so hasNature is only called on an open, existing project.
		// Closed, missing and non-Java projects give null, and callers must check for it.
		if (project.isAccessible() && project.hasNature(JavaCore.NATURE_ID)) {
			return JavaCore.create(project);
		}
		return null;
	}

	/**
	 * Returns <code>true</code> when the array of classpath entries of specified project contain an issue (an error
	 * build path problem marker is present on the project), <code>false</code> otherwise.
	 *
	 * @param project
	 *            the project to test
	 * @return <code>true</code> when the array of classpath entries of specified project contain an issue, <code>false</code>
	 *         otherwise.
	 * @throws CoreException
	 */
	public static boolean isClasspathBroken(IProject project) throws CoreException {
		// A null or inaccessible project is reported as not broken.
		if (project == null || !project.isAccessible()) {
			return false;
		}

		IJavaProject javaProject = getJavaProject(project);
		if (javaProject == null) {
			return false;
		}
		try {
			// A broken classpath is not resolvable
			javaProject.getResolvedClasspath(false);
		} catch (JavaModelException e) {
			return true;
		}

		// Only markers on the project resource itself count (DEPTH_ZERO), not markers on its
		// members.
		IMarker m[] = project.findMarkers(IJavaModelMarker.BUILDPATH_PROBLEM_MARKER, false, IResource.DEPTH_ZERO);

		for (int i = 0; i < m.length; i++) {
			// A marker without a severity reads as -1 and so is never treated as an error.
			int markerSeverity = m[i].getAttribute(IMarker.SEVERITY, -1);

			// Raw classpath is broken (classpath entry not found for example)
			if (markerSeverity == IMarker.SEVERITY_ERROR) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns <code>true</code> when the specified Java project has Ivy errors, <code>false</code> otherwise.
	 * <p>
	 * This method must be used when the classpath is not broken (see {@link #isClasspathBroken(IProject)}).
	 *
	 * @param javaProject
	 *            the project that could have Ivy errors
	 * @return <code>true</code> when the specified Java project has Ivy errors, <code>false</code> otherwise
	 * @throws CoreException
	 */
	public static boolean hasIvyErrorMarker(IJavaProject javaProject) throws CoreException {
		IProject project = javaProject.getProject();
		if (!project.isAccessible()) {
			return false;
		}

		try {
			// A broken classpath is not resolvable
			javaProject.getResolvedClasspath(false);
		} catch (JavaModelException e) {
			return false;
		}

		// DEPTH_ONE also inspects the direct children of the project, unlike the build path check
		// in isClasspathBroken, which looks at the project only.
		IMarker m[] = project.findMarkers("org.apache.ivyde.eclipse.marker", false, IResource.DEPTH_ONE);

		for (int i = 0; i < m.length; i++) {
			int markerSeverity = m[i].getAttribute(IMarker.SEVERITY, -1);
			if (markerSeverity == IMarker.SEVERITY_ERROR) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns <code>true</code> when the specified project has the specified <code>builderId</code>, <code>false</code>
	 * otherwise.
	 *
	 * @param project
	 *            the project that could have the builder
	 * @param builderId
	 *            the builder to found
	 * @return <code>true</code> when the specified project has the specified <code>builderId</code>, <code>false</code>
	 *         otherwise
	 * @throws CoreException
	 */
	public static boolean hasBuilder(IProject project, String builderId) throws CoreException {
		// Builder names are compared exactly. An inaccessible project is reported as having no
		// builder.
		if (project.isAccessible()) {
			ICommand[] buildSpec = project.getDescription().getBuildSpec();
			for (ICommand command : buildSpec) {
				if (command.getBuilderName().equals(builderId)) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;

	}

	/**
	 * Adds and request a build the specified <code>builderId</code> into the <code>project</code>.
	 *
	 * @param project
	 *            the project to add the builder
	 * @param builderId
	 *            the builder to be added
	 * @throws CoreException
	 */
	public static synchronized void addBuilderAndRequestFullBuild(IProject project, String builderId)
			throws CoreException {

		// An existing builder is neither added twice nor rebuilt, so repeated calls are harmless.
		// Both add and remove are synchronized on the class, so their read-modify-write of the
		// description cannot interleave.
		if (hasBuilder(project, builderId)) {
			return;
		}

		// Get the description containing the builder spec for the currently accessible project
		IProjectDescription description = project.getDescription();

		// Get the current build spec of the project
		ICommand[] buildSpec = description.getBuildSpec();

		// Create a new command and add it to the build spec
		ICommand newBuilderCommand = description.newCommand();
		newBuilderCommand.setBuilderName(builderId);

		// The new builder is appended, so it runs after every builder already in the spec. For
		// example, a spec of 2 commands becomes an array of 3 with the new command at index 2.
		ICommand newBuildSpec[] = new ICommand[buildSpec.length + 1];
		System.arraycopy(buildSpec, 0, newBuildSpec, 0, buildSpec.length);
		newBuildSpec[buildSpec.length] = newBuilderCommand;

		// Commit the spec change into the project description
		description.setBuildSpec(newBuildSpec);

		Message.getDefaultLogger().verbose(String.format("Add the builder %s to the project %s.", builderId, project.getName()));

		// The build spec change only takes effect once the description is set back on the project.
		// getDescription hands out a copy.
		project.setDescription(description, null);

		// Request a build
		project.build(IncrementalProjectBuilder.FULL_BUILD, builderId, null, new NullProgressMonitor());
	}

	/**
	 * Removes the specified <code>builderId</code> from the specified <code>project</code>.
	 *
	 * @param project
	 *            the project that could have the specified <code>builderId</code>
	 * @param builderId
	 *            the builder id to be removed
	 * @throws CoreException
	 */
	public static synchronized void removeBuilder(IProject project, String builderId) throws CoreException {

		if (!hasBuilder(project, builderId)) {
			return;
		}
		// Get the description containing the builder spec for the currently accessible project
		IProjectDescription description = project.getDescription();

		// Get the current build spec of the project
		ICommand[] buildSpec = description.getBuildSpec();

		// The array has exactly one slot fewer than the current spec. It relies on the builder id
		// appearing once, which hasBuilder has just confirmed as at least once.
		ICommand[] newBuildSpec = new ICommand[buildSpec.length - 1];
		int newIndex = 0;
		for (ICommand command : buildSpec) {
			if (!command.getBuilderName().equals(builderId)) {
				newBuildSpec[newIndex] = command;
				newIndex++;
			}
		}

		Message.getDefaultLogger().verbose(String.format("Remove the builder %s from the project %s.", builderId, project.getName()));

		// Commit the spec change into the project description
		description.setBuildSpec(newBuildSpec);

		project.setDescription(description, null);
	}

	/**
	 * Deletes the specified <code>relativePath</code> from the specified <code>project</code>.
	 * <p>
	 * <b>Note:</b> the folder is only deleted if it exists.
	 *
	 * @param project
	 *            the parent of the folder
	 * @param relativePath
	 *            the path of the folder to delete
	 * @param monitor
	 *            the monitor used to delete resources
	 * @throws CoreException
	 */
	public static void deleteFolder(IProject project, String relativePath, IProgressMonitor monitor) throws CoreException {
		// getFolder only makes a handle, so existence is checked before deleting. A missing folder
		// is a silent no-op.
		IFolder folder = project.getFolder(relativePath);
		if (folder.exists()) {
			// force=true deletes even when the workspace is out of sync with the file system.
			folder.delete(true, monitor);
			Message.getDefaultLogger().verbose(String.format("Delete the folder %s from the project '%s'.", relativePath, project.getName()));
		}
	}

	/**
	 * Gets the OS {@link File} of the specified <code>resource</code>.
	 *
	 * @param resource
	 *            to get the {@link File}
	 * @return the {@link File} of the specified resource, <code>null</code> when not possible
	 * @throws CoreException
	 */
	public static File getFile(IResource resource) throws CoreException {
		if (resource == null) {
			return null;
		}

		/*
		 * Try normal source folder.
		 */
		URI locationURI = resource.getLocationURI();

		/*
		 * Check if linked source folder.
		 */
		if (resource.isLinked()) {
			// For linked resources, the raw location URI is used instead of the resolved one.
			locationURI = resource.getRawLocationURI();
		}

		// A resource with no location has no local file, so null is returned instead of throwing.
		if (locationURI == null) {
			return null;
		}

		// With option 0 (EFS.NONE), toLocalFile returns null for a store that is not on the local
		// file system, rather than fetching a cached copy.
		return EFS.getStore(locationURI).toLocalFile(0, new NullProgressMonitor());
	}

	/**
	 * Gets the list of main source folders of the specified Java <code>project</code>.
	 * <p>
	 * <b>Note:</b> the folders list contains folders according to the current state of classpath.
	 * </p>
	 *
	 * @param project
	 *            the parent of the source folders
	 * @return the list of the main source folders
	 * @throws CoreException
	 */
	public static List<File> getJavaProjectMainSourceFolders(IProject project) throws CoreException {
		// Get Maven source folders
		List<File> sourceFolders = getMavenSourceFolders("src/main/java", project);
		// Get annotated source folders
		sourceFolders.addAll(getAnnotatedSourceFolders("mainSourceJava", project));
		// Maven-layout folders come first, then folders tagged addonProcessorKind=mainSourceJava.
		// A folder that matches both is listed twice.
		return sourceFolders;
	}

	/**
	 * Gets the list of main resources folders of the specified Java <code>project</code>. <b>Note:</b> the folders list
	 * contains folders according to the current state of classpath.
	 *
	 * @param project
	 *            the parent of the resources folders
	 * @return the list of the main source folders
	 * @throws CoreException
	 */
	public static List<File> getJavaProjectMainResourceFolders(IProject project) throws CoreException {
		// Get Maven source folders
		List<File> sourceFolders = getMavenSourceFolders("src/main/resources", project);
		// Get annotated source folders
		sourceFolders.addAll(getAnnotatedSourceFolders("mainResourceJava", project));
		return sourceFolders;
	}

	/**
	 * Gets the list of test source folders of the specified Java <code>project</code>.
	 * <p>
	 * <b>Note:</b> the folders list contains folders according to the current state of classpath.
	 * </p>
	 *
	 * @param project
	 *            the parent of the test source folders
	 * @return the list of the main source folders
	 * @throws CoreException
	 */
	public static List<File> getJavaProjectTestSourceFolders(IProject project) throws CoreException {
		// Get Maven test source folders
		List<File> sourceFolders = getMavenSourceFolders("src/test/java", project);

		// Get annotated test source folders
		sourceFolders.addAll(getAnnotatedSourceFolders("testSourceJava", project));

		return sourceFolders;
	}

	/**
	 * Gets the list of test resources folders of the specified Java <code>project</code>.
	 * <p>
	 * <b>Note:</b> the folders list contains folders according to the current state of classpath.
	 * </p>
	 *
	 * @param project
	 *            the parent of the test resources folders
	 * @return the list of the main source folders
	 * @throws CoreException
	 */
	public static List<File> getJavaProjectTestResourceFolders(IProject project) throws CoreException {
		// Get Maven test resources folders
		List<File> sourceFolders = getMavenSourceFolders("src/test/resources", project);

		// Get annotated test resources folders
		sourceFolders.addAll(getAnnotatedSourceFolders("testResourceJava", project));

		return sourceFolders;
	}

	/**
	 * Gets the list of all generated source folders of the specified Java <code>project</code>.
	 * <p>
	 * <b>Note:</b> the folders list contains folders according to the current state of classpath. This method does not
	 * filter generated source folders according to the <code>addonProcessorKeep</code> attribute.
	 * </p>
	 *
	 * @param project
	 *            the parent of the test resources folders
	 * @return the list of all generated source folders of the specified project
	 * @throws CoreException
	 * @see {@link #getOnlyManagedJavaProjectGeneratedSourceFolders(IProject)}
	 */
	public static List<File> getAllJavaProjectGeneratedSourceFolders(IProject project) throws CoreException {
		return getJavaProjectGeneratedSourceFolders(project, false);
	}

	/**
	 * Gets the list of only managed generated source folders of the specified Java <code>project</code>
	 * (Add-on Processor).
	 * <p>
	 * <b>Note:</b> the folders list contains folders according to the current state of classpath.
	 * </p>
	 *
	 * @param project
	 *            the parent of the generated source folders
	 * @return the list of all the generated source folders managed by addon processor
	 * @throws CoreException
	 * @see {@link #getAllJavaProjectGeneratedSourceFolders(IProject)}
	 */
	public static List<File> getOnlyManagedJavaProjectGeneratedSourceFolders(IProject project) throws CoreException {
		return getJavaProjectGeneratedSourceFolders(project, true);
	}

	/**
	 * All entries tagged addonProcessorKind=generatedJava are selected. With
	 * useKeepAttributeFilter, entries whose addonProcessorKeep is "true" are dropped, and entries
	 * without that attribute stay. For example, keep=true is returned only by the "all" variant.
	 */
	private static List<File> getJavaProjectGeneratedSourceFolders(IProject project, boolean useKeepAttributeFilter)
			throws CoreException {
		List<IClasspathEntryFilter> filters = new LinkedList<>();

		// Get all generated source folders (both test and main ones)
		filters.add(
				new AttributeClasspathEntryFilter("addonProcessorKind", "generatedJava"));
		if (useKeepAttributeFilter) {
			filters.add(new AttributeClasspathEntryFilter("addonProcessorKeep", "true", false));
		}
		return getAnnotatedSourceFolders(filters.toArray(new IClasspathEntryFilter[filters.size()]), project);
	}

	/**
	 * Gets the raw array of classpath entries of the specified <code>project</code>.
	 * <p>
	 * The raw classpath is what the user is editing via the Property page, "Java Build Path " panel.
	 * </p>
	 *
	 * @param project
	 *            to get the raw array of classpath entries
	 * @return the raw array of classpath entries of specified project.
	 * @throws CoreException
	 *             when searching the array of classpath entries of the project
	 * @see {@link #getResolvedClasspath(IJavaProject)}
	 */
	public static List<IClasspathEntry> getRawClasspathEntries(IProject project) throws CoreException {
		// Returns a fresh list, so changing it does not touch the project classpath. It is empty
		// for an inaccessible or non-Java project.
		List<IClasspathEntry> entries = new LinkedList<>();
		if (project.isAccessible()) {
			IJavaProject javaProject = getJavaProject(project);
			if (javaProject != null && javaProject.exists()) {
				IClasspathEntry[] rawClasspath = javaProject.getRawClasspath();
				for (IClasspathEntry classpathEntry : rawClasspath) {
					entries.add(classpathEntry);
				}
			} else {
				return entries;
			}
		}
		return entries;
	}

	/**
	 * Adds the specified <code>sourceFolder</code> to the class path of the specified <code>javaProject</code>.
	 *
	 * @param javaProject
	 *            to add the classpath entry
	 * @param sourceFolder
	 *            to add to the class path
	 * @param extraAttributes
	 *            to add with the class path entry one
	 * @throws CoreException
	 */
	public static void addSourceFolderToClasspath(IJavaProject javaProject, File sourceFolder,
			IClasspathAttribute[] extraAttributes) throws CoreException {
		IProject project = javaProject.getProject();
		String projectPathAsString = getFile(project).getAbsolutePath();
		IPath sourceFolderPath = null;
		// Folders under the project directory become workspace full paths, and others keep their
		// absolute OS path. For example, with the project at /ws/app, the folder
		// /ws/app/src-adpgenerated/java gives /src-adpgenerated/java and then
		// /<project>/src-adpgenerated/java.
		if (sourceFolder.getAbsolutePath().startsWith(projectPathAsString)) {
			sourceFolderPath = new Path(sourceFolder.getAbsolutePath().replace(projectPathAsString, ""));
			sourceFolderPath = project.getFolder(sourceFolderPath).getFullPath();
		} else {
			sourceFolderPath = Path.fromOSString(sourceFolder.getAbsolutePath());
		}

		IClasspathEntry newSourceEntry = JavaCore.newSourceEntry(sourceFolderPath, null, null, null, extraAttributes);

		List<IClasspathEntry> newClasspathEntries = new ArrayList<>();
		List<IClasspathEntry> adpClasspathEntries = new ArrayList<>();
		// An identical entry means there is nothing to do, and the classpath is not rewritten. An
		// entry with the same kind, content kind and path but other attributes is dropped, so the
		// new entry replaces it.
		for (IClasspathEntry entry : javaProject.getRawClasspath()) {
			if (entry.equals(newSourceEntry)) {
				return;
			} else if (!isLike(entry, newSourceEntry)) {
				// Keep add-on processor generated source entries aside to add them at the end
				if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE
						&& isAddonProcessorGeneratedPath(entry.getPath())) {
					adpClasspathEntries.add(entry);
				} else {
					newClasspathEntries.add(entry);
				}
			}
		}

		// The new entry follows the same split as the existing ones: generated paths go to the
		// sorted tail, and others keep raw classpath order at the end of the head.
		if (isAddonProcessorGeneratedPath(newSourceEntry.getPath())) {
			adpClasspathEntries.add(newSourceEntry);
		} else {
			newClasspathEntries.add(newSourceEntry);
		}

		// The generated entries are sorted by path and placed last. For example, if
		// .../src-adpgenerated/b is added before .../src-adpgenerated/a, the classpath still ends
		// with a, then b.
		Collections.sort(adpClasspathEntries, CLASSPATH_ENTRIES_PATH_COMPARATOR);
		// Put adp entries last in the classpath
		newClasspathEntries.addAll(adpClasspathEntries);

		IClasspathEntry newClasspathEntriesAsArray[] = new IClasspathEntry[newClasspathEntries.size()];
		newClasspathEntries.toArray(newClasspathEntriesAsArray);

		// The current output location is passed back unchanged, so only the entries change.
		javaProject.setRawClasspath(newClasspathEntriesAsArray, javaProject.readOutputLocation(), null);

		Message.getDefaultLogger().verbose(String.format("Adding classpath entry '%s' to '%s' classpath.", sourceFolder, project.getName()));
	}

	/**
	 * Returns <code>true</code> when the specified <code>entry</code> has the same entryKind, path and contentKind as
	 * the <code>model</code>, <code>false</code> otherwise.
	 *
	 * @param entry
	 *            the entry to compare
	 * @param model
	 *            the reference
	 * @return <code>true</code> when the specified <code>entry</code> has the same entryKind, path and contentKind as the
	 *         <code>model</code>, <code>false</code> otherwise
	 */
	private static boolean isLike(IClasspathEntry entry, IClasspathEntry model) {
		// Extra attributes, inclusion and exclusion patterns and output location are ignored by
		// this comparison.
		if ((entry.getContentKind() == model.getContentKind()) && (entry.getEntryKind() == model.getEntryKind()) &&
				entry.getPath().equals(model.getPath())) {
			return true;
		}
		return false;
	}

	private static boolean isAddonProcessorGeneratedPath(IPath path) {
		if (path == null) {
			return false;
		}
		// This is a plain substring test on the whole path string, not a segment comparison.
		if (path.toString().contains("src-adpgenerated")) {
			return true;
		}
		return false;
	}

	/**
	 * Removes the folders contained in the specified <code>sourceFolders</code> from the specified Java
	 * <code>javaProject</code> classpath and folders <b>asynchronously</b>.
	 * <p>
	 * <b>Note:</b> use {@link #removeSourceFolders(IJavaProject, List, IProgressMonitor)} to execute the action
	 * synchronously.
	 *
	 * @param javaProject
	 *            the containing source folders to remove
	 * @param sourceFolders
	 *            the list of folders to remove
	 * @param scheduleNow
	 *            when <code>true</code> the job is scheduled immediately, <code>false</code> to return the job without
	 *            scheduling it
	 * @return the job that is scheduled or will be scheduled
	 * @throws JavaModelException
	 */
	public static Job removeSourceFoldersJob(IJavaProject javaProject, List<File> sourceFolders, boolean scheduleNow)
			throws JavaModelException {
		// The scheduling rule serializes this job with other jobs that modify the project's
		// parent.
		IResourceRuleFactory factory = ResourcesPlugin.getWorkspace().getRuleFactory();

		IProject project = javaProject.getProject();
		Job classpathJob = new WorkspaceJob(
				String.format("Removing source folder from '%s' classpath.", project.getName())) {

			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				removeSourceFolders(javaProject, sourceFolders, monitor);
				return Status.OK_STATUS;
			}
		};
		classpathJob.setRule(factory.modifyRule(project.getParent())); // Prevent concurrent modifications of the project's parent

		// When scheduleNow is false, the caller must schedule the returned job, or nothing is
		// removed.
		if (scheduleNow) {
			classpathJob.schedule();
		}

		return classpathJob;
	}

	/**
	 * Removes folders from the specified source folders list <code>sourceFolders</code>.
	 * <p>
	 * <b>WARNING:</b> All the content of the source folders to remove is also removed.
	 *
	 * @param javaProject
	 *            the Java project that could contains source folders to remove
	 * @param sourceFolders
	 *            the list of source folders to remove
	 * @param monitor
	 *            the monitor that is used by this method
	 * @throws CoreException
	 */
	public static void removeSourceFolders(IJavaProject javaProject, List<File> sourceFolders, IProgressMonitor monitor)
			throws CoreException {
		IProject project = javaProject.getProject();
		if (!project.isAccessible()) {
			return;
		}

		// Only folders located under the project directory are deleted and removed from the
		// classpath. Other folders are skipped.
		String projectPathAsString = getFile(project).getAbsolutePath();
		List<IPath> sourceFolderPaths = new ArrayList<>();

		// Delete folder and create project relative path
		for (File sourceFolder : sourceFolders) {
			IPath sourceFolderPath = null;
			if (sourceFolder.getAbsolutePath().startsWith(projectPathAsString)) {
				sourceFolderPath = new Path(sourceFolder.getAbsolutePath().replace(projectPathAsString, ""));
				IFolder folder = project.getFolder(sourceFolderPath);
				sourceFolderPath = folder.getFullPath();
				sourceFolderPaths.add(sourceFolderPath);
				// The folder and its content are deleted before the classpath is rewritten, with
				// force=true.
				folder.delete(true, monitor);
			}
		}

		// Create new classpath entries array without the removed folders
		List<IClasspathEntry> newClassPath = new LinkedList<>();
		for (IClasspathEntry e : javaProject.getRawClasspath()) {
			// Entries are matched on full path only, so an entry of any kind with a removed
			// folder's path is dropped.
			if (!sourceFolderPaths.contains(e.getPath())) {
				newClassPath.add(e);
			}
		}

		IClasspathEntry newClasspathEntries[] = new IClasspathEntry[newClassPath.size()];
		newClassPath.toArray(newClasspathEntries);

		// Assign new classpath to Java project
		javaProject.setRawClasspath(newClasspathEntries, javaProject.readOutputLocation(), monitor);

		// Every requested folder is logged, including those skipped because they lie outside the
		// project.
		for (File sourceFolder : sourceFolders) {
			Message.getDefaultLogger().verbose(String.format("Removing classpath entry '%s' from '%s' classpath.", sourceFolder, project.getName()));
		}
	}

	/**
	 * Gets the resolved classpath of the specified <code>project</code>. The resolved classpath take into account
	 * dependency projects.
	 *
	 * @param project
	 *            the project to get the classpath
	 * @return the resolved classpath as a {@link List} of {@link File}
	 * @throws CoreException
	 *             when one of passed classpath entry is not resolved
	 */
	public static List<File> getResolvedClasspath(IJavaProject project) throws CoreException {
		// The classpath is flattened depth first into files. Libraries become their files, source
		// entries contribute the project output folder, and referenced projects are walked
		// recursively. Each file is kept once, in first-seen order.
		ResolutionClasspathContext resolutionClasspathContext = new ResolutionClasspathContext();
		getResolvedClasspath0(resolutionClasspathContext, project);
		return resolutionClasspathContext.classpathFiles;
	}

	/**
	 * The visited sets make each file appear once in classpathFiles and each project be walked
	 * once.
	 */
	private static class ResolutionClasspathContext {
		List<File> classpathFiles = new ArrayList<>();
		private final Set<File> alreadyVisitedFiles = new HashSet<>();
		private final Set<IJavaProject> alreadyVisitedProjects = new HashSet<>();

		public ResolutionClasspathContext() {
			// do nothing
		}

		public boolean isAlreadyVisitedProject(IJavaProject project) {
			return alreadyVisitedProjects.contains(project);
		}

		public void addAlreadyVisitedProject(IJavaProject project) {
			alreadyVisitedProjects.add(project);
		}

		public void addFirstVisitClasspathFile(File file) {
			if (!alreadyVisitedFiles.contains(file)) {
				alreadyVisitedFiles.add(file);
				classpathFiles.add(file);
			}
		}

	}

	private static void getResolvedClasspath0(ResolutionClasspathContext context, IJavaProject project)
			throws CoreException {
		// A project is marked visited before its entries are walked, so a reference cycle such as
		// A to B to A ends instead of recursing forever.
		if (context.isAlreadyVisitedProject(project)) {
			return;
		}

		context.addAlreadyVisitedProject(project);
		// resolve library entries
		IClasspathEntry resolvedClasspath[] = project.getResolvedClasspath(true);
		for (IClasspathEntry entry : resolvedClasspath) {
			IWorkspaceRoot workspaceRoot = project.getProject().getWorkspace().getRoot();

			IPath entryPath = entry.getPath();
			switch (entry.getEntryKind()) {
			case IClasspathEntry.CPE_LIBRARY:
				IResource libraryResource = workspaceRoot.findMember(entryPath);
				File libraryFile = null;
				// A library path with no workspace member is taken as a file system path.
				if (libraryResource == null) {
					libraryFile = new File(entryPath.toPortableString());
				} else {
					libraryFile = getFile(libraryResource);
				}

				if (libraryFile != null) {
					context.addFirstVisitClasspathFile(libraryFile);
				}
				break;

			case IClasspathEntry.CPE_PROJECT:
				// A project entry path has the form /<name>, so its last segment is the project
				// name.
				IProject referencedProject = workspaceRoot.getProject(entryPath.segment(entryPath.segmentCount() - 1));
				IJavaProject referencedJavaProject = getJavaProject(referencedProject);
				if (referencedProject.isAccessible() && referencedJavaProject != null) {
					getResolvedClasspath0(context, referencedJavaProject);
				}
				break;

			case IClasspathEntry.CPE_SOURCE:
				// Every source entry adds the project's default output location, not any per-entry
				// output folder. The context collapses the repeats, so the output folder is listed
				// once.
				IResource javaOutputLocation = workspaceRoot.findMember(project.getOutputLocation());
				// output location can be null when java build configuration is broken. (ex: null output folder)
				// eclipse automatically adds a "/Default Output Folder" which can be not resolved as it
				// is not associated to a real file in workspace/src.
				if (javaOutputLocation != null) {
					File outputLocation = getFile(javaOutputLocation);
					context.addFirstVisitClasspathFile(outputLocation);
				}
				break;

			default:
				// A resolved classpath holds no variable or container entries, so only unexpected
				// kinds reach this branch. They are logged and left out.
				AddonProcessorActivator.logWarn("%s was evicted when computing project '%s' classpath", entry, project.getProject().getName());
				break;
			}
		}
	}

	/**
	 * Adds a marker into specified <code>resource</code>.
	 *
	 * @param resource
	 *            the resource to add the marker
	 * @param line
	 *            the line number to attach to the marker. See {@link IMarker#LINE_NUMBER}
	 * @param message
	 *            to be displayed into the marker
	 * @param severity
	 *            the severity of the marker. See {@link IMarker#SEVERITY}
	 * @throws CoreException
	 */
	public static void addMarker(IResource resource, int line, String message, int severity) throws CoreException {
		// Nothing is created when the resource does not exist, and no error is reported.
		if (resource.exists()) {
			IMarker eclipseMarker = resource.createMarker("com.fenreren.microej.addonprocessor.addonProcessorMarker"); //$NON-NLS-1$
			eclipseMarker.setAttribute(IMarker.MESSAGE, message);
			eclipseMarker.setAttribute(IMarker.SEVERITY, severity);
			eclipseMarker.setAttribute(IMarker.LINE_NUMBER, line);
			Message.getDefaultLogger().debug(String.format("Add marker '%s'.", eclipseMarker));
		}
	}

	/**
	 * Deletes all the markers of the specified <code>project</code> asynchronously.
	 *
	 * @param project
	 *            the parent of the markers to delete
	 * @param scheduleNow
	 *            <code>true</code> if the job is scheduled immediately, <code>false</code> to run it when scheduled by
	 *            other Jobs
	 * @return the job that is executed
	 * @param markerTypes
	 *            list of marker types to delete
	 */
	public static Job deleteAllMarkersJob(IProject project, String[] markerTypes, boolean scheduleNow) {
		Job markerJob = new WorkspaceJob(String.format("Removing all markers of project '%s'.", project.getName())) {

			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				deleteAllMarkers(project, markerTypes, monitor);
				return Status.OK_STATUS;
			}
		};

		// When scheduleNow is false, the caller must schedule the returned job, or no marker is
		// deleted.
		if (scheduleNow) {
			markerJob.schedule();
		}
		return markerJob;
	}

	/**
	 * Removes all the markers on specified <code>project</code> for the specified <code>markerTypes</code> and in the
	 * specified <code>monitor</code>.
	 *
	 * @param project
	 *            the parent of the markers to delete
	 * @param markerTypes
	 *            markers type to be deleted
	 * @param monitor
	 *            the monitor used to execute the action
	 * @throws CoreException
	 *             when core process has failed
	 */
	public static void deleteAllMarkers(IProject project, String[] markerTypes, IProgressMonitor monitor)
			throws CoreException {
		// An inaccessible project is a no-op. An empty markerTypes array deletes nothing.
		if (!project.isAccessible()) {
			return;
		}

		for (String markerType : markerTypes) {
			// Deletes markers of this type and its subtypes on the project and all its members
			project.deleteMarkers(markerType, true, IResource.DEPTH_INFINITE);
			Message.getDefaultLogger().debug(String.format("Remove marker type '%s' on project '%s'.", markerType, project.getName()));
		}
	}

	// Matches classpath entries whose path ends with the specified pattern
	private static List<File> getMavenSourceFolders(String pattern, IProject project) throws CoreException {

		// The portable entry path must end with the pattern, so /app/src/main/java matches
		// "src/main/java".
		IClasspathEntryFilter[] filters = {
				new PathPatternClasspathEntryFilter(pattern)};

		return getAnnotatedSourceFolders(filters, project);
	}

	private static List<File> getAnnotatedSourceFolders(String annotation, IProject project)
			throws CoreException {

		IClasspathEntryFilter[] filters = {
				new AttributeClasspathEntryFilter("addonProcessorKind", annotation)};

		return getAnnotatedSourceFolders(filters, project);
	}

	/**
	 * Entries come from the resolved classpath, and unresolvable ones are ignored. A null result
	 * from getFile is added to the list as is.
	 */
	private static List<File> getAnnotatedSourceFolders(IClasspathEntryFilter[] filters, IProject project)
			throws CoreException {
		List<File> sourceFolders = new LinkedList<>();
		IJavaProject javaProject = getJavaProject(project);

		if (javaProject != null) {

			// Retrieve the folders of the classpath entries accepted by all the filters
			IWorkspaceRoot workspace = ResourcesPlugin.getWorkspace().getRoot();
			IClasspathEntry classpath[] = javaProject.getResolvedClasspath(true);

			for (IClasspathEntry entry : classpath) {

				if (accept(filters, entry)) {
					IPath entryPath = entry.getPath();
					IFolder folder = workspace.getFolder(entryPath);
					sourceFolders.add(getFile(folder));
				}
			}
		}

		return sourceFolders;
	}

	/**
	 * Filters are combined with AND, so an empty filter array accepts every entry.
	 */
	private static boolean accept(IClasspathEntryFilter[] filters, IClasspathEntry entry) {
		for (IClasspathEntryFilter filter : filters) {
			if (!filter.accept(entry)) {
				return false;
			}
		}
		return true;
	}

	private interface IClasspathEntryFilter {

		public boolean accept(IClasspathEntry entry);
	}

	/**
	 * Only the first extra attribute with the given name decides. A missing attribute is accepted
	 * exactly when match is false. For example, ("addonProcessorKeep", "true", false) accepts
	 * keep=false or no keep attribute, and rejects keep=true.
	 */
	private static class AttributeClasspathEntryFilter implements IClasspathEntryFilter {

		private final String attributeName;
		private final String attributeValue;
		private final boolean match;

		public AttributeClasspathEntryFilter(String attributeName, String attributeValue) {
			this(attributeName, attributeValue, true);
		}

		public AttributeClasspathEntryFilter(String attributeName, String attributeValue, boolean match) {
			this.attributeName = attributeName;
			this.attributeValue = attributeValue;
			this.match = match;
		}

		@Override
		public boolean accept(IClasspathEntry entry) {
			IClasspathAttribute[] extraAttributes = entry.getExtraAttributes();
			for (IClasspathAttribute attribute : extraAttributes) {
				if (attributeName.equals(attribute.getName())) {
					boolean equals = attributeValue.equals(attribute.getValue());
					return match ? equals : !equals;
				}
			}
			return !match;
		}
	}

	/**
	 * Tests whether the portable path ends with the pattern. match=false inverts the result.
	 */
	private static class PathPatternClasspathEntryFilter implements IClasspathEntryFilter {

		private final String pathPattern;
		private final boolean match;

		public PathPatternClasspathEntryFilter(String pathPattern) {
			this(pathPattern, true);
		}

		public PathPatternClasspathEntryFilter(String pathPattern, boolean match) {
			this.pathPattern = pathPattern;
			this.match = match;
		}

		@Override
		public boolean accept(IClasspathEntry entry) {
			IPath entryPath = entry.getPath();
			String pathAsString = entryPath.toPortableString();
			boolean equals = pathAsString.endsWith(pathPattern);
			return match ? equals : !equals;
		}
	}
}
