/*
 * Reads build metadata from an Ivy module descriptor and finds a Java project's Ivy classpath
 * container. Build attributes come from the descriptor's extra info tagged ea:build, and
 * getBuildType reads its module attribute. The container lookup resolves a project by its
 * workspace member name. It then scans that project's raw classpath for a container entry that
 * resolves to an IvyClasspathContainer.
 */
package com.fenreren.microej.workbench.std.tools;

import java.util.Map;

import org.apache.ivy.core.module.descriptor.ExtraInfoHolder;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class IvyToolBox {
	
	private static final String BUILD_TYPE_NAME_ATTRIBUTE = "module"; //$NON-NLS-1$
	
	private static final String EA_BUILD_TAG_NAME = "ea:build"; //$NON-NLS-1$

	public static String getBuildType(ModuleDescriptor moduleDescriptor) {
		String buildType = getBuildTypeAttribute(moduleDescriptor, BUILD_TYPE_NAME_ATTRIBUTE);
		return buildType;
	}
	
	public static String getBuildTypeAttribute(ModuleDescriptor moduleDescriptor, String attributeName) {
		ExtraInfoHolder extraInfoHolder = moduleDescriptor.getExtraInfoByTagName(EA_BUILD_TAG_NAME);
		// Returns null when the tag is absent, when it has no attribute map, or when the requested
		// attribute is missing.
		if (extraInfoHolder != null) {
			Map<String, String> attributes = extraInfoHolder.getAttributes();
			if (attributes != null) {
				String buildType = attributes.get(attributeName);
				return(buildType);
			}
		}
		return(null);
	}
	
	public static IvyClasspathContainer getIvyClasspathContainer(String projectName) throws JavaModelException {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource projectResource = root.findMember(projectName);
		IJavaProject project = (IJavaProject) JavaCore.create(projectResource);
		if (project != null) {
			return(getIvyClasspathContainer(project));
		} else {
			return(null);
		}
	}


	public static IvyClasspathContainer getIvyClasspathContainer(IJavaProject project) throws JavaModelException {
		IClasspathEntry[] classpathEntries = project.getRawClasspath();
		// Only container entries are resolved, in classpath order. The first Ivy container found
		// is returned, and null if there is none.
		for (IClasspathEntry classpathEntry : classpathEntries) {
			if (classpathEntry.getEntryKind() == IClasspathEntry.CPE_CONTAINER) {
				IClasspathContainer container = JavaCore.getClasspathContainer(classpathEntry.getPath(), project);
				if (container instanceof IvyClasspathContainer) {
					return (IvyClasspathContainer) container;
				}
			}
		}
		return null;
	}

}
