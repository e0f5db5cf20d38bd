/*
 * Picks out projects newly added to the workspace from a resource delta, so the base listener runs
 * an IvyConfigurationInspectionJob for each.
 */
package com.fenreren.microej.addonprocessor.listener;

import com.fenreren.microej.addonprocessor.job.IvyConfigurationInspectionJob;
import com.fenreren.microej.addonprocessor.job.ProjectJob;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

public class NewProjectListener extends AbstractProjectChangeListener {

	@Override
	protected ProjectJob createJob(IProject project) {
		return new IvyConfigurationInspectionJob();
	}

	@Override
	protected List<IProject> accept(IResourceDelta root) {
		
		if (root == null) {
			return null;
		}
		
		// -- look for ADDED + PROJECT
		
		if (root.getKind() == IResourceDelta.ADDED) {
			IWorkspaceRoot workspace = ResourcesPlugin.getWorkspace().getRoot();
			
			IResource resource = root.getResource();
			IContainer parent = resource.getParent();
			
			// An added resource directly under the workspace root is a project; its own children
			// are then not searched.
			if (workspace.equals(parent)) {
				IProject project = resource.getProject();
				return createList(project);
			}
		}
		
		// -- if root resource has a sub tree, search recursively
		List<IProject> projects = new ArrayList<IProject>();
		// Any other delta is searched depth-first and the lists from its children are joined,
		// without removing duplicates.
		for (IResourceDelta child : root.getAffectedChildren()) {
			List<IProject> list = accept(child);
			if (null != list) {
				projects.addAll(list);
			}
		}
		
		// An empty result becomes null, which the base listener reads as nothing to do.
		return projects.isEmpty() ? null : projects;
	}

}
