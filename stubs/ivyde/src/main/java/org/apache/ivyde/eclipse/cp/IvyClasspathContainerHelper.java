/*
 * Stand-in for IvyDE's org.apache.ivyde.eclipse.cp.IvyClasspathContainerHelper (IvyDE is not served
 * by a registry): finds the Ivy classpath containers of a Java project by IvyDE's container id.
 */
package org.apache.ivyde.eclipse.cp;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public final class IvyClasspathContainerHelper {

	/**
	 * IvyDE's container id: the first segment of an Ivy container entry's path, e.g.
	 * <code>org.apache.ivyde.eclipse.cpcontainer.IVYDE_CONTAINER/?ivyXmlPath=ivy.xml</code>.
	 */
	public static final String CONTAINER_ID = "org.apache.ivyde.eclipse.cpcontainer.IVYDE_CONTAINER"; //$NON-NLS-1$

	private IvyClasspathContainerHelper() {
	}

	public static boolean isIvyClasspathContainer(IPath containerPath) {
		return containerPath != null && containerPath.segmentCount() > 0 && CONTAINER_ID.equals(containerPath.segment(0));
	}

	/**
	 * The Ivy containers of the project's raw classpath, in classpath order; none for a missing or
	 * closed project.
	 */
	public static List<IvyClasspathContainer> getContainers(IJavaProject javaProject) {
		List<IvyClasspathContainer> containers = new ArrayList<IvyClasspathContainer>();
		if (javaProject == null || !javaProject.getProject().isAccessible()) {
			return containers;
		}
		try {
			for (IClasspathEntry entry : javaProject.getRawClasspath()) {
				if (entry.getEntryKind() == IClasspathEntry.CPE_CONTAINER && isIvyClasspathContainer(entry.getPath())) {
					IClasspathContainer container = JavaCore.getClasspathContainer(entry.getPath(), javaProject);
					if (container instanceof IvyClasspathContainer) {
						containers.add((IvyClasspathContainer) container);
					}
				}
			}
		} catch (JavaModelException e) {
			// an unreadable classpath holds no container
		}
		return containers;
	}
}
