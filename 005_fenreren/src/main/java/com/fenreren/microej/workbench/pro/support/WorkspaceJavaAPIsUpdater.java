/*
 * Keeps one Java classpath variable per workspace project named "<name>-<version>-api" that has
 * the Java nature; the variable is named "<NAME>-<version>" and points to the file-system location
 * of that project's output folder. The constructor registers the instance for workspace resource
 * events and architecture events. Added or opened projects, and projects whose description
 * changed, get a variable if none exists. Closing or deleting a project removes the variable only
 * when it still points at that project's output. Architecture changes and updates rescan every
 * project in a background job.
 */
package com.fenreren.microej.workbench.pro.support;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.MicroEJListener;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.BasicVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Observes the Java API projects of the workspace and maintains the corresponding classpath variables.
 */
public class WorkspaceJavaAPIsUpdater implements IResourceChangeListener, MicroEJListener {

	public WorkspaceJavaAPIsUpdater() {
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
				IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
		Activator.getDefault().microEJ.addListener(this);
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event) {

		IResourceDelta delta = event.getDelta();
		int eventKind = event.getType();

		switch (eventKind) {
		case IResourceChangeEvent.PRE_CLOSE:
		case IResourceChangeEvent.PRE_DELETE: {
			// Pre-close and pre-delete events name the project directly, so the delta is not
			// consulted here.
			IResource projectResource = event.getResource();
			JavaAPIProject affectedJavaProject = getJavaAPIProject(projectResource);
			if (affectedJavaProject == null) {
				return;
			}

			// This runs before the close or delete completes, while the output folder can still be
			// found for the path comparison.
			removeClasspathVariable(affectedJavaProject);
			break;
		}

		case IResourceChangeEvent.POST_CHANGE: {
			// check delta
			IResource deltaResouce = delta.getResource();
			// Only deltas rooted at the workspace are handled; their children are the project
			// deltas.
			if (deltaResouce.getType() != IResource.ROOT) {
				return;
			}
			IResourceDelta[] deltas = delta.getAffectedChildren();
			for (int i = deltas.length; --i >= 0;) {
				IResourceDelta projectDelta = deltas[i];
				IResource resource = projectDelta.getResource();
				JavaAPIProject affectedJavaProject = getJavaAPIProject(resource);
				if (affectedJavaProject == null) {
					continue;
				}

				// Example: a project whose delta is CHANGED with only content flags is skipped.
				// CHANGED with the OPEN or DESCRIPTION flag passes, as does ADDED. REMOVED deltas
				// are skipped because pre-delete already handled them.
				int projectDeltaKind = projectDelta.getKind();
				int projectDeltaFlags = projectDelta.getFlags();

				// Project is added, opened or the description is changed. Not concerned otherwise.
				if (projectDeltaKind != IResourceDelta.ADDED
						&& (projectDeltaKind != IResourceDelta.CHANGED || (projectDeltaFlags & (IResourceDelta.DESCRIPTION | IResourceDelta.OPEN)) == 0)) {
					continue;
				}

				addClasspathVariable(affectedJavaProject);
			}
			break;
		}
		default:
			break;
		}

	}

	private void addClasspathVariable(JavaAPIProject javaAPIProject) {
		String variableName = javaAPIProject.getVariableName();

		// An existing variable is never overwritten. If two projects map to the same name and
		// version, the first one seen keeps the variable.
		IPath existingVariable = JavaCore.getClasspathVariable(variableName);
		if (existingVariable != null) {
			// Variable already set.
			return;
		}

		IJavaProject javaProject = javaAPIProject.javaProject;
		IPath outputLocation = getAbsoluteOutputPath(javaProject);
		// If the output folder cannot be resolved, for example before it exists, no variable is
		// set.
		if (outputLocation == null) {
			return;
		}

		try {
			// On a JavaModelException the variable stays unset and nothing is reported.
			JavaCore.setClasspathVariable(variableName, outputLocation, new NullProgressMonitor());
		} catch (JavaModelException e) {
		}

	}

	private IPath getAbsoluteOutputPath(IJavaProject javaProject) {
		// This reads the workspace-relative output path from the project's classpath file. It is
		// null when that file cannot be read.
		IPath output = javaProject.readOutputLocation();
		if (output == null)
			return null;

		IWorkspaceRoot workspaceRoot = com.fenreren.microej.workbench.pro.Activator.getWorkspaceRoot();
		// findMember returns null when the output folder does not exist in the workspace.
		IResource resource = workspaceRoot.findMember(output);
		if (resource == null)
			return null;
		// Both adding and removing use this raw location, so the equality check in removal
		// compares values built the same way.
		IPath rawLocation = resource.getRawLocation();
		return rawLocation;
	}

	private void removeClasspathVariable(JavaAPIProject affectedJavaAPIProject) {
		String variableName = affectedJavaAPIProject.getVariableName();
		IJavaProject javaProject = affectedJavaAPIProject.javaProject;
		IPath outputLocation = getAbsoluteOutputPath(javaProject);
		if (outputLocation == null)
			return;

		IPath existingVariable = JavaCore.getClasspathVariable(variableName);
		if (existingVariable == null)
			return;

		// The variable is removed only if it still points at this project's output. A variable
		// held by another project with the same name and version is left alone.
		if (outputLocation.equals(existingVariable)) {
			JavaCore.removeClasspathVariable(variableName, new NullProgressMonitor());
		}

	}

	protected JavaAPIProject getJavaAPIProject(IResource resource) {

		// Only projects qualify. The workspace root, folders and files yield null.
		if (resource.getType() != IResource.PROJECT) {
			// Not a project
			return null;
		}

		IProject project = (IProject) resource;
		JavaAPIProject javaAPIProject = getJavaAPIProject(project);
		return javaAPIProject;
	}

	protected JavaAPIProject getJavaAPIProject(IProject project) {
		String projectName = project.getName();

		int apiSuffixLength = "-api".length();
		// The "-api" suffix check is case-sensitive.
		if (!projectName.endsWith("-api"))
			return null;

		// check nature
		IProjectNature nature;
		try {
			nature = project.getNature(JavaCore.NATURE_ID);
		} catch (CoreException e) {
			return null;
		}
		if (nature == null) {
			return null;
		}

		// Example: "my-lib-2.0-api" becomes "my-lib-2.0". The last dash splits it into the name
		// "my-lib" and the version text "2.0", provided BasicVersion accepts that text.
		projectName = projectName.substring(0, projectName.length() - apiSuffixLength);
		int indexVersion = projectName.lastIndexOf('-');
		// Example: "foo-api" leaves "foo", which has no dash, so it is rejected.
		if (indexVersion == -1) {
			// not valid pattern
			return null;
		}

		BasicVersion version;
		try {
			// Text that BasicVersion rejects makes the project not count as an API project.
			version = new BasicVersion(projectName.substring(indexVersion + 1, projectName.length()));
		} catch (InvalidVersionException e) {
			return null;
		}

		String name = projectName.substring(0, indexVersion);
		IJavaProject javaProject = JavaCore.create(project);
		JavaAPIProject javaAPIProject = new JavaAPIProject(javaProject, name, version);

		return javaAPIProject;

	}

	@Override
	public void architectureChanged(MicroEJArchitecture newArch) {
		// Any architecture change triggers a full rescan of the workspace.
		updateWorkspaceJavaAPIsProjects();
	}

	/**
	 * Update the variables list according to project in workspace.
	 */
	private void updateWorkspaceJavaAPIsProjects() {
		// The rescan runs asynchronously in a job, so variables may appear only after this method
		// returns.
		Job job = new Job(CommonMessages.Message_RefreshMicroEJVariables) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {				
				IWorkspaceRoot workspaceRoot = com.fenreren.microej.workbench.pro.Activator.getWorkspaceRoot();
				IProject[] projects = workspaceRoot.getProjects();
				// The rescan only adds missing variables. It never removes variables for projects
				// that no longer match.
				for (int i = projects.length; --i>=0;) {
					IProject project = projects[i];
					JavaAPIProject javaAPIProject = getJavaAPIProject(project);
					if (javaAPIProject == null) {
						continue;
					}

					addClasspathVariable(javaAPIProject);
				}

				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.SHORT);
		job.schedule();
		
	}

	@Override
	public void architectureUpdated(MicroEJArchitecture arch) {
		// An architecture update triggers the same rescan as a change.
		updateWorkspaceJavaAPIsProjects();
	}
}
