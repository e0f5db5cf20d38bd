package com.fenreren.microej.wadapps.workbench.builder;

import com.fenreren.microej.wadapps.workbench.Constants;
import com.fenreren.microej.wadapps.workbench.WadappsWorkbenchActivator;
import com.fenreren.microej.wadapps.workbench.processing.DeclaredRequiredTypesChecker;
import com.fenreren.microej.wadapps.workbench.util.ProjectToolBox;
import com.fenreren.tools.applicationpreprocessor.exception.InvalidManifestEntryException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;

/**
 * Builder that checks the classpath and the declared required types of a project and reports
 * problems as error markers. Any relevant change reruns the whole check.
 */
public class WadappsWorkbenchChecker extends IncrementalProjectBuilder {

	/**
	 * The identifier of the build extension.
	 */
	public static final String BUILDER_ID = "com.fenreren.microej.wadapps.workbench.wadappsWorkbenchChecker";

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.resources.IncrementalProjectBuilder#build(int, java.util.Map, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected IProject[] build(int kind, @SuppressWarnings("rawtypes") Map args, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();

		// Every kind other than FULL_BUILD, clean included, goes through the delta path.
		switch (kind) {
		case FULL_BUILD:
			fullBuild(monitor);
			break;
		default:
			IResourceDelta delta = getDelta(project);
			// There is no delta when the builder has no previous state, for example on its first
			// run, so the whole project is checked.
			if (delta == null) {
				fullBuild(monitor);
			} else {
				incrementalBuild(delta, monitor);
			}

			break;
		}

		return null;
	}

	/**
	 * Runs a full check of the project.
	 *
	 * @param monitor
	 *            The progress monitor instance.
	 */
	protected void fullBuild(IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		triggerFullBuild(project, monitor);
	}

	/**
	 * Runs a full check of the project when the delta contains relevant file changes.
	 *
	 * @param delta
	 *            The resource delta.
	 * @param monitor
	 *            The progress monitor instance.
	 */
	protected void incrementalBuild(IResourceDelta delta, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		List<IResourceDelta> filteredDeltas = getFilteredDeltas(project, delta, monitor);
		// There is no per-file check: one relevant changed file is enough to rerun everything.
		if (filteredDeltas.size() > 0) {
			fullBuild(monitor);
		}
	}

	/**
	 * Returns the changed files of the delta that are outside the output folder and the addon processor source
	 * folders.
	 *
	 * @param project
	 *            The project.
	 * @param delta
	 *            The resource delta.
	 * @param monitor
	 *            The progress monitor instance.
	 * @return The filtered deltas.
	 * @throws CoreException
	 */
	protected static List<IResourceDelta> getFilteredDeltas(IProject project, IResourceDelta delta, IProgressMonitor monitor) throws CoreException {
		final List<IResourceDelta> filteredDeltas = new ArrayList<>();

		// Changes under the output folder and under generated source folders do not trigger a new
		// check.
		List<IFolder> exculedFolders = new LinkedList<>();
		IFolder outputFolder = ProjectToolBox.getOutputLocation(project);
		exculedFolders.add(outputFolder);

		exculedFolders.addAll(getAnnotatedAddonProcessorSourceFolders(project));

		// Hidden resources are visited as well.
		delta.accept(new IResourceDeltaVisitor() {

			@Override
			public boolean visit(IResourceDelta delta) throws CoreException {
				// Returning true keeps descending, so folders and unchanged resources only pass
				// the visit down to their children.
				if ((delta.getKind() == IResourceDelta.NO_CHANGE) || (delta.getResource().getType() != IResource.FILE)) {
					// Only handle a modified, added or deleted file
					return true;
				}

				for (IFolder excludedFolder : exculedFolders) {
					if (ProjectToolBox.isMember(project, excludedFolder, delta.getResource())) {
						return true;
					}
				}

				filteredDeltas.add(delta);
				return false;
			}
		}, IContainer.INCLUDE_HIDDEN);

		return filteredDeltas;
	}

	/**
	 * Returns the source folders whose classpath entry carries the addon processor kind attribute.
	 *
	 * @param project
	 *            The project.
	 * @return The list of folders that must be ignored.
	 */
	public static List<IFolder> getAnnotatedAddonProcessorSourceFolders(IProject project) throws CoreException {
		List<IFolder> sourceFolders = new LinkedList<>();

		IJavaProject javaProject = ProjectToolBox.getJavaProject(project);
		if (javaProject == null) {
			return sourceFolders;
		}

		IWorkspaceRoot workspace = ResourcesPlugin.getWorkspace().getRoot();

		// Unresolvable entries are ignored here rather than raising an exception.
		IClasspathEntry[] entries = javaProject.getResolvedClasspath(true);
		for (IClasspathEntry entry : entries) {
			IClasspathAttribute[] attributes = entry.getExtraAttributes();
			for (IClasspathAttribute classpathAttribute : attributes) {
				// Only the attribute name is compared. An entry carrying it twice is added twice,
				// which only repeats an exclusion.
				if (Constants.CLASSPATH_ENTRY_ADDON_PROCESSOR_KIND_ATTRIBUTE_NAME.equals(classpathAttribute.getName())) {
					IPath entryPath = entry.getPath();
					// IWorkspaceRoot.getFolder needs a workspace path with at least two segments.
					IFolder folder = workspace.getFolder(entryPath);
					sourceFolders.add(folder);
				}
			}
		}

		return sourceFolders;
	}

	/**
	 * Triggers a full build, usually forced by user.
	 */
	public static void triggerFullBuild(IProject project, IProgressMonitor monitor) throws CoreException {
		// Callers may pass null; from here on the monitor is never null.
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}

		// Markers are cleared before the check so that only current problems remain afterwards.
		ProjectToolBox.deleteAllMarkers(project);

		// Build project
		buildProject(project, monitor);

		// Refresh project
		project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
	}

	/**
	 * Reports every offending raw entry with its own marker instead of stopping at the first one.
	 * Returns true if at least one was found.
	 */
	private static boolean verifyClasspath(IProject project) throws CoreException {
		boolean hasError = false;
		IJavaProject javaProject = ProjectToolBox.getJavaProject(project);
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		IClasspathEntry[] rawClasspath = javaProject.getRawClasspath();
		IFolder projectLibrariesFolder = project.getFolder(Constants.LIBRARIES_FOLDER_NAME);

		String message = null;

		// Verify the raw classpath
		for (IClasspathEntry rawClasspathEntry : rawClasspath) {
			switch (rawClasspathEntry.getEntryKind()) {

			case IClasspathEntry.CPE_CONTAINER:
				IClasspathContainer classpathContainer = JavaCore.getClasspathContainer(rawClasspathEntry.getPath(), javaProject);
				if (!(classpathContainer instanceof IvyClasspathContainer)
						&& !externalReferencesEnabled()) {
					message = String.format("Cannot use classpath container '%s' in project '%s'. Only Ivy container is supported in Wadapps Application projects.",
							classpathContainer != null ? classpathContainer.getDescription() : rawClasspathEntry.getPath().toString(),
							project.getName()); // NOSONAR This class doesn't need to be internationalized
					ProjectToolBox.addMarker(project, message, IMarker.SEVERITY_ERROR);
					hasError = true;
				}
				break;

			case IClasspathEntry.CPE_PROJECT:
				// Project references are rejected even when external references are enabled.
				IProject dependencyProject = workspaceRoot.getProject(rawClasspathEntry.getPath().toString());
				message = String.format("Cannot reference '%s' in project '%s'. Use of project references is forbidden in Wadapps Application projects.",
						dependencyProject.getName(),
						project.getName()); // NOSONAR This class doesn't need to be internationalized
				ProjectToolBox.addMarker(project, message, IMarker.SEVERITY_ERROR);
				hasError = true;
				break;

			case IClasspathEntry.CPE_LIBRARY:
				// Only binary libraries are restricted; source library entries are accepted.
				if (rawClasspathEntry.getContentKind() == IPackageFragmentRoot.K_BINARY) {
					IPath entryPath = rawClasspathEntry.getPath();
					// Only libraries inside the project libraries folder are allowed
					if (!externalReferencesEnabled() && !ProjectToolBox.isMember(project, projectLibrariesFolder, workspaceRoot.getFile(entryPath))) {
						// The last path segment is the file name, e.g. "a.jar" for "/p/lib/a.jar".
						message = String.format("Cannot reference external library '%s' in project '%s'. Use of external libraries is forbidden in Wadapps Application projects.",
								entryPath.segment(entryPath.segmentCount() - 1),
								project.getName()); // NOSONAR This class doesn't need to be internationalized
						ProjectToolBox.addMarker(project, message, IMarker.SEVERITY_ERROR);
						hasError = true;
					}
				}
				break;

			case IClasspathEntry.CPE_VARIABLE:
				if (!externalReferencesEnabled()) {
					IPath entryPath = rawClasspathEntry.getPath();
					message = String.format("Cannot reference variable '%s' in project '%s'. Use of variables is forbidden in Wadapps Application projects.",
							entryPath.segment(entryPath.segmentCount() - 1),
							project.getName()); // NOSONAR This class doesn't need to be internationalized
					ProjectToolBox.addMarker(project, message, IMarker.SEVERITY_ERROR);
					hasError = true;
				}
				break;

			default:
				break;
			}
		}

		return hasError;
	}

	/**
	 * The build process that is a series of steps.
	 *
	 * @param project
	 *            The project to build.
	 * @param monitor
	 *            The progress monitor instance.
	 */
	private static void buildProject(IProject project, IProgressMonitor monitor) throws CoreException {
		try {
			// 1. Check classpath (before checking other classpath oriented steps)
			monitor.beginTask("Verify classpath...", IProgressMonitor.UNKNOWN);
			// The type check depends on the classpath, so it is skipped when the classpath was
			// rejected.
			boolean hasErrors = verifyClasspath(project);
			if (hasErrors) {
				// Interrupt build
				monitor.done();
				return;
			}
			//Clean markers in the manifest.
			IFile manifestFile = ProjectToolBox.getManifestFile(project);
			if (manifestFile != null) {
				// Subtypes of this marker type are deleted too.
				manifestFile.deleteMarkers("com.fenreren.microej.wadapps.workbench.wadappsApplicationMarker", true, IResource.DEPTH_INFINITE);
			}
			monitor.beginTask("Checking types...", IProgressMonitor.UNKNOWN);
			List<String> typeNames = DeclaredRequiredTypesChecker.getUnavailableTypes(project);
			for (String typeName : typeNames) {
				ProjectToolBox.addMarker(project, String.format("Type '%s' is not accessible in the project classpath.", typeName), IMarker.SEVERITY_ERROR);
			}
			monitor.done();
		} catch (InvalidManifestEntryException ex) {
			// Catch an exception which declares a marker on the manifest.
			IFile manifestFile = ProjectToolBox.getManifestFile(project);
			if (manifestFile != null) {
				// When the project has no manifest, this error is reported nowhere.
				ProjectToolBox.addMarker(project, manifestFile, ex.getMessage(), IMarker.SEVERITY_ERROR);
			}
		} catch (Exception e) {
			// Catch all other exceptions.
			throw new CoreException(new Status(IStatus.WARNING, WadappsWorkbenchActivator.PLUGIN_ID, e.getMessage(), e));
		}

	}

	/**
	 * The property is read on every call. Only "true", in any letter case, enables external
	 * references; an absent property or any other value disables them.
	 */
	public static boolean externalReferencesEnabled() {
		String enableExternal = System.getProperty("com.fenreren.microej.wadapps.workbench.enableExternalReferences");
		if ((enableExternal != null) && (enableExternal.equalsIgnoreCase("true"))) { // NOSONAR This class doesn't need to be internationalized
			return true;
		}

		return false;
	}

}
