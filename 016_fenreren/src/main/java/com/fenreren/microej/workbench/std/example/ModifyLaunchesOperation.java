/*
 * Rewrites launch files in each imported project through the subclass hook modifyLaunch. For every
 * project, it passes each file directly inside the launches folder whose name ends with a known
 * extension, together with the example's old directory name and the project's current name. Then
 * it refreshes the whole project so edits made on disk are seen by the workspace.
 */
package com.fenreren.microej.workbench.std.example;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Operation that manages launch files.
 */
public abstract class ModifyLaunchesOperation extends WorkspaceModifyOperation {
	protected static final String LAUNCHES_FOLDER = "launches";
	protected static final String LAUNCH_EXTENSION = ".launch";
	private final Collection<ExampleProject> projects;
	private final List<String> launchExtensions;

	public ModifyLaunchesOperation(Collection<ExampleProject> projects) {
		this.projects = projects;
		launchExtensions = new ArrayList<String>();
		launchExtensions.add(LAUNCH_EXTENSION);
	}

	/**
	 * The extra extension is accepted alongside ".launch".
	 */
	public ModifyLaunchesOperation(Collection<ExampleProject> projects, String extraLaunchExtension) {
		this(projects);
		launchExtensions.add(extraLaunchExtension);
	}

	@Override
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		for (ExampleProject example : projects) {
			IProject project = example.project;

			IFolder launchesFolder = project.getFolder(LAUNCHES_FOLDER);

			if (launchesFolder.exists()) {
				IResource[] members;
				try {
					members = launchesFolder.members();
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
				// Walks members from last to first; only files directly in the folder are handled,
				// and subfolders are skipped.
				for (int i = members.length; --i >= 0;) {
					IResource member = members[i];
					if (member.getType() == IResource.FILE) {
						String name = member.getName();
						boolean isLaunch = false;
						for(String extension : launchExtensions) {
							// break ensures a name matching several extensions is modified only
							// once.
							if (name.endsWith(extension)) {
								isLaunch = true;
								break;
							}
						}
						if (isLaunch) {
							modifyLaunch((IFile)member, example.oldName, project.getName());
						}
					}
				}

			}

			try {
				// Runs even when no launches folder exists; a failure here is wrapped as
				// InvocationTargetException.
				project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			} catch (CoreException e) {
				throw new InvocationTargetException(e);
			}

		}
	}

	protected abstract void modifyLaunch(IFile file, String oldName, String name);
}
