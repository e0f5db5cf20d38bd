package com.fenreren.microej.addonprocessor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainerConfiguration;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainerHelper;
import org.apache.ivyde.eclipse.cp.ResolvedPath;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * List of useful functions for Ivy.
 */
public class IvyToolBox {

	/**
	 * Not instantiable
	 */
	private IvyToolBox() {
	}
	
	/**
	 * Get the ivy module file (actually ivy.xml by default) described in the
	 * ivyDE classpath container
	 * 
	 * @param container
	 *            the ivyDE classpath container
	 * @return ivy module
	 * @throws CoreException
	 * @throws FileNotFoundException
	 */
	public static File getIvyModule(IvyClasspathContainer container) throws CoreException, FileNotFoundException {
		IvyClasspathContainerConfiguration conf = container.getConf();
		IJavaProject javaProject = conf.getJavaProject();
		// Without a Java project the module path cannot be resolved, so this is a hard error
		// rather than a missing file.
		if (javaProject == null) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.fenreren.microej.addonprocessor",
							"Unable to find Java project associated to ivyDE classpath container."));

		}
		
		IFile ivyModule = javaProject.getProject().getFile(conf.getIvyXmlPath());
		// The resource must exist in the workspace and also map to an existing file on disk.
		// Either failure is reported as FileNotFoundException.
		if (ivyModule == null || !ivyModule.exists()) {
			throw new FileNotFoundException("Cannot find Ivy module file of Java project "
					+ javaProject.getProject().getName());
		}
		File ivyModuleFile = ProjectToolBox.getFile(ivyModule);
		if (ivyModuleFile==null || !ivyModuleFile.exists()) {
			throw new FileNotFoundException(ivyModule.getName());
		}		
		
		return ivyModuleFile;
	}

	/**
	 * Get the ivy settings file described in the ivyDE settings dialog
	 * 
	 * @param container
	 *            the ivyDE classpath container
	 * @return ivy settings
	 * @throws CoreException
	 */
	public static File getIvySettings(IvyClasspathContainer container) throws CoreException {
		IvyClasspathContainerConfiguration conf = container.getConf();

		String ivySettingsPath = conf.getInheritedSettingsSetup().getRawIvySettingsPath();
		ResolvedPath resolvedIvySettingsPath = new ResolvedPath(ivySettingsPath,
				container.getConf().getProject());
		Exception error = resolvedIvySettingsPath.getError();
		// ResolvedPath reports failures through getError rather than throwing, so the error is
		// rethrown here as a CoreException.
		if (error != null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.fenreren.microej.addonprocessor", error.getMessage(), error));
		}
		return resolvedIvySettingsPath.getFile();
	}

	/**
	 * Get the PropertyFiles and the Variables described in the ivyDE settings
	 * dialog
	 * 
	 * @param container
	 *            the ivyDE classpath container
	 * @return Map of property
	 * @throws CoreException
	 */
	public static Map<String, String> getIvyProperties(IvyClasspathContainer container)
			throws CoreException {
		Map<String, String> context = new HashMap<>();
		IvyClasspathContainerConfiguration conf = container.getConf();

		// Get Ivy properties
		try {
			List<String> propertyFiles = conf.getInheritedSettingsSetup().getResolvedPropertyFiles();
			// Files are read in order, so a later file overrides keys of an earlier one, and the
			// Ant global properties added afterwards override both.
			for (String propertyFilePath : propertyFiles) {
				try (FileInputStream fis = new FileInputStream(new File(propertyFilePath))) {
					Properties properties = new Properties();
					properties.load(fis);
					for (Entry<Object, Object> entry : properties.entrySet()) {
						context.put(entry.getKey().toString(), entry.getValue().toString());
					}
				}
			}
		} catch (Exception e) {
			// A failure on any file aborts the whole lookup, so no partial map is returned.
			throw new CoreException(new Status(IStatus.ERROR, "com.fenreren.microej.addonprocessor", e.getMessage(), e));

		}
		
		// Append Ant global properties
		context.putAll(AntToolBox.getAntGlobalProperties());

		// Resolve properties
		for (String key : context.keySet()) {
			String value = context.get(key);

			// Resolve property value before having it in the context
			value = PropertyToolBox.resolve(value, context);

			// Replacing the value of an existing key during keySet iteration is not a structural
			// change, so the loop does not fail.
			context.put(key, value);
		}
		
		return context;
	}

	/**
	 * Get all ivyDE classpath containers that uses the ivy module file.
	 * 
	 * @param ivyModule
	 * @param failOnError
	 *            throws exception if an error occurs when getting a
	 *            ivyClasspathContainer
	 * @return the list of ivyDE classpath containers that uses the ivy module
	 * @throws CoreException
	 * @throws FileNotFoundException
	 *             thrown if failOnError is true and the ivy module of a
	 *             container cannot be found
	 */
	public static List<IvyClasspathContainer> getIvyClasspathContainersFromIvyModule(File ivyModule,
			boolean failOnError) throws CoreException, FileNotFoundException {

		List<IvyClasspathContainer> containers = new LinkedList<>();

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IProject[] projects = root.getProjects();
		for (IProject project : projects) {
			List<IClasspathEntry> rawClasspathEntries = ProjectToolBox.getRawClasspathEntries(project);
			for (IClasspathEntry entry : rawClasspathEntries) {
				if (entry != null && IClasspathEntry.CPE_CONTAINER == entry.getEntryKind()) {
					IPath path = entry.getPath();
					if (IvyClasspathContainerHelper.isIvyClasspathContainer(path)) {
						IvyClasspathContainer ivyContainer = (IvyClasspathContainer) JavaCore
								.getClasspathContainer(path, ProjectToolBox.getJavaProject(project));
						try {
							File containerIvymodule = IvyToolBox.getIvyModule(ivyContainer);
							// File.equals compares abstract pathnames, so the same file given in a
							// different path form does not match.
							if (ivyModule.equals(containerIvymodule)) {
								containers.add(ivyContainer);
							}
						} catch (FileNotFoundException e) {
							// Only a missing module file is tolerated. A CoreException from a
							// container with no Java project propagates even when failOnError is
							// false.
							if (failOnError) {
								throw e;
							}
							// Otherwise skip this container and keep searching
						}
					}
				}
			}
		}

		return containers;
	}

	/**
	 * Get all projects having ivyDE classpath container associated to an ivy
	 * module file
	 * 
	 * @param ivyModule
	 *            the ivy module identifying the IvyDE classpaths
	 * @return all projects having ivyDE classpath container associated to an
	 *         ivy.xml path
	 * @throws CoreException
	 */
	public static List<IProject> getProjectsUsingIvyModule(File ivyModule) throws CoreException {

		List<IProject> projects = new LinkedList<>();

		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		IProject[] allProjects = workspaceRoot.getProjects();
		for (IProject project : allProjects) {

			// Search ivyDE container
			if (project.isAccessible()) {
				IJavaProject javaProject = ProjectToolBox.getJavaProject(project);
				if (javaProject != null) {
					List<IvyClasspathContainer> containers = IvyClasspathContainerHelper.getContainers(javaProject);
					for (IvyClasspathContainer ivyContainer : containers) {
						String containerIvyModulePath = ivyContainer.getConf().getIvyXmlPath();
						// The container path is made absolute so it can be compared as a string
						// with the module's absolute path; a null result never matches.
						String containerIvyModuleFullPath = getFullPath(containerIvyModulePath, project);
						
						// Just see if the ivyDE container uses the given module
						if (containerIvyModuleFullPath != null
								&& (ivyModule.getAbsolutePath().equals(containerIvyModuleFullPath))) {
							// A project is listed once even if several of its containers use the
							// module.
							if (!projects.contains(project)) {
								projects.add(project);
							}
						}

						
					}
				}
			}
		}
		return projects;
	}

	/* Workspace_loc prefix */
	private static final String WORKSPACE_LOC_PREFIX = "${workspace_loc:";
	/* Workspace_loc suffix */
	private static final String WORKSPACE_LOC_SUFFIX = "}";

	/**
	 * Used by getProjectsUsingIvyModule. The path of the ivy.xml container may
	 * be an absolute path. Just return it, or convert the workspace and
	 * relative paths into absolute path in order to compare the IvyClasspath
	 * container's URI to the URI of the given ivy module
	 * 
	 * @param ivyModulePath
	 *            path of the ivy module associated to the ivyDE container
	 * @param project
	 *            the current project
	 * @return returns the full path
	 * @throws CoreException
	 */
	private static String getFullPath(String ivyModulePath, IProject project) throws CoreException {
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();

		if (ivyModulePath.startsWith(WORKSPACE_LOC_PREFIX)) {
			// ${workspace_loc:C:/.../ivy.xml}
			ivyModulePath = ivyModulePath.substring(WORKSPACE_LOC_PREFIX.length());
			// The path must end with the suffix, because only its last character is dropped. For
			// example, "${workspace_loc:/proj/ivy.xml}" becomes "/proj/ivy.xml", which is resolved
			// against the workspace root.
			ivyModulePath = ivyModulePath.substring(0, ivyModulePath.length() - (WORKSPACE_LOC_SUFFIX.length()));
			IFile ivyModuleInTheWorskpace = workspaceRoot.getFile(new Path(ivyModulePath));
			return ProjectToolBox.getFile(ivyModuleInTheWorskpace).getAbsolutePath();
		}

		// ivy.xml
		IFile file = project.getFile(ivyModulePath);
		// A relative path is looked up in the project and used only if it exists there; otherwise
		// the URI form is tried.
		if (file.exists()) {
			return ProjectToolBox.getFile(file).getAbsolutePath();
		}

		// This treats the path as a file URI. URI.create rejects malformed strings, and new
		// File(URI) rejects non-file or relative URIs. Both throw IllegalArgumentException, which
		// falls through to null.
		try {
			// file:/.../ivy.xml
			File absoluteFile = new File(URI.create(ivyModulePath));
			return absoluteFile.getAbsolutePath();
		} catch (IllegalArgumentException e) {
		}

		// Unknown
		return null;
	}
}
