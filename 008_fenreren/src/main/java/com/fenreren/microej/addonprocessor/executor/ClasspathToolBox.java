/*
 * Turns a Java project's raw classpath into a list of file-system URLs, following project
 * references recursively. The public computeClasspath starts a fresh visited set, and the private
 * overload walks each entry, mapping workspace paths to local locations through
 * workspacePathToOSPath and getResourceFromWorkspacePath. A project already in the visited set
 * contributes nothing, which stops cycles. addOnce keeps only the first occurrence of each URL, so
 * the result follows raw classpath order.
 */
package com.fenreren.microej.addonprocessor.executor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Toolbox of java classpath operations.
 */
public class ClasspathToolBox {

	/**
	 * Tries the path as a file location, then as a container location, then, only for a path
	 * without a device, as a workspace-relative member; the first hit of each lookup is returned.
	 */
	private static IResource getResourceFromWorkspacePath(IPath workspacePath) {
		IWorkspaceRoot root= ResourcesPlugin.getWorkspace().getRoot();
		IFile[] files= root.findFilesForLocation(workspacePath);
		if (files.length > 0) {
			return files[0];
		}
		
		IContainer[] containers= root.findContainersForLocation(workspacePath);
		if (containers.length > 0) {
			return containers[0];
		}
		
		if (workspacePath.getDevice() == null)
			return root.findMember(workspacePath);
		else
			return null;
	}

	
	/**
	 * A path with a device, or one that matches no workspace resource, is used as a plain file
	 * path; otherwise the resource's local location is used, and null is returned when it has
	 * none.
	 */
	private static URL workspacePathToOSPath(IPath path) throws MalformedURLException {
		IResource res = null;
		if (path.getDevice() == null) {
			res = getResourceFromWorkspacePath(path);
		}
		if (res== null) {
			return path.toFile().toURI().toURL();
		} else {
			IPath location= res.getLocation();
			if (location != null) {
				return location.toFile().toURI().toURL();
			}
		}
		return null;
	}
		
	/**
	 * Computes the classpath of a java project.
	 * 
	 * @param javaProject
	 * 			Java project
	 * @param appendIvyContainerEntries
	 * 			if <code>true</code> , ivy container entries will be added
	 * @return URL list
	 * @throws JavaModelException
	 *             if a {@link org.eclipse.core.runtime.CoreException} is
	 *             thrown while scanning java elements
	 * @throws MalformedURLException
	 *             if classpath URL is malformed
	 */
	public static URL[] computeClasspath(IJavaProject javaProject,
			boolean appendIvyContainerEntries) throws JavaModelException, MalformedURLException {
		return computeClasspath(javaProject, appendIvyContainerEntries, new HashSet<IJavaProject>());
	}

	private static URL[] computeClasspath(IJavaProject javaProject, boolean appendIvyContainerEntries,
			Set<IJavaProject> visited) throws JavaModelException, MalformedURLException {
		List<URL> projectClasspath = new ArrayList<URL>();
		// The same set is passed down the whole recursion, so a project reached a second time,
		// through a cycle or a diamond, yields an empty array and its URLs come only from the
		// first visit.
		if (!visited.add(javaProject)) {
			return new URL[0];
		}
		for (IClasspathEntry entry : javaProject.getRawClasspath()) {
			IWorkspaceRoot root= ResourcesPlugin.getWorkspace().getRoot();
			IResource projectRes;
			IJavaProject jp;
			switch (entry.getEntryKind()) {
			case IClasspathEntry.CPE_LIBRARY:
				addOnce(projectClasspath, workspacePathToOSPath(entry.getPath()));
				break;
			case IClasspathEntry.CPE_PROJECT:
				// Only the last path segment is used, looked up as a direct member of the
				// workspace root.
				projectRes = root.findMember(entry.getPath().lastSegment());
				jp = (IJavaProject) JavaCore.create(projectRes);
				if (jp != null) {
					for (URL classpathElement : computeClasspath(jp, appendIvyContainerEntries, visited)) {
						addOnce(projectClasspath, classpathElement);
					}
				}
				break;
			// A source entry contributes its output folder; without its own, the project's default
			// output is used, and if that lookup throws, the entry adds nothing.
			case IClasspathEntry.CPE_SOURCE:
				IPath output = entry.getOutputLocation();
				if (output == null) {
					try {
						output = javaProject.getOutputLocation();
					} catch (JavaModelException e) {
						break;
					}
				}
				addOnce(projectClasspath, workspacePathToOSPath(output));
				break;
			case IClasspathEntry.CPE_VARIABLE:
				IClasspathEntry cpEntry = JavaCore.getResolvedClasspathEntry(entry);
				if (cpEntry != null && cpEntry.getEntryKind() == IClasspathEntry.CPE_PROJECT) {
					// A variable resolving to a project is expanded as a project entry.
					jp = (IJavaProject) JavaCore.create(root.findMember(cpEntry.getPath().lastSegment()));
					if (jp != null) {
						for (URL classpathElement : computeClasspath(jp, appendIvyContainerEntries, visited)) {
							addOnce(projectClasspath, classpathElement);
						}
					}
				} else if (cpEntry != null) {
					// The resolved variable path is looked up in the workspace, as a library's.
					addOnce(projectClasspath, workspacePathToOSPath(cpEntry.getPath()));
				}
				break;
			// A container lookup that throws is caught below, so a broken container drops out
			// silently instead of failing the whole computation.
			case IClasspathEntry.CPE_CONTAINER:
				try {
					IClasspathContainer container = JavaCore.getClasspathContainer(entry.getPath(), javaProject);
					// Only Ivy containers contribute entries, and only when requested. Other
					// containers, such as the JRE, are skipped.
					if (appendIvyContainerEntries && container instanceof IvyClasspathContainer) {
						for (IClasspathEntry cEntry : container.getClasspathEntries()) {
							switch (cEntry.getEntryKind()) {
							case IClasspathEntry.CPE_LIBRARY:
								addOnce(projectClasspath, workspacePathToOSPath(cEntry.getPath()));
								break;
							case IClasspathEntry.CPE_PROJECT:
								projectRes = root.findMember(cEntry.getPath().lastSegment());
								jp = (IJavaProject) JavaCore.create(projectRes);
								if (jp != null) {
									// Projects reached through an Ivy container are expanded with
									// the Ivy flag off, so their own Ivy containers add nothing.
									for (URL classpathElement : computeClasspath(jp, false, visited)) {
										addOnce(projectClasspath, classpathElement);
									}
								}
								break;
							default:
								break;
							}
						}
					}
				} catch (JavaModelException e) {
					// ignore classpath element on error
				}
				break;
			// Any entry kind not handled above aborts the whole computation with an unchecked
			// exception instead of being skipped.
			default:
				throw new RuntimeException("This classpath entry is not handled " + entry); //$NON-NLS-1$
			}
		}
		return projectClasspath.toArray(new URL[projectClasspath.size()]);
	}
	
	/**
	 * Uses list.contains, so order is kept: adding a.jar to [a.jar, b.jar] leaves it unchanged,
	 * while adding c.jar gives [a.jar, b.jar, c.jar].
	 */
	private static <T> void addOnce(List<T> list, T element) {
		if (!list.contains(element)) {
			list.add(element);
		}
	}

}
