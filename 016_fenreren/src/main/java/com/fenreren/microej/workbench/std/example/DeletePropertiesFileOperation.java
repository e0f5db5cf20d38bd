/*
 * Deletes the example.properties file at the root of each given project, if present, as one
 * workspace operation. After each deletion it refreshes that file's resource so the workspace
 * matches the disk. A CoreException from either step stops the loop and is rethrown wrapped as
 * InvocationTargetException.
 */
package com.fenreren.microej.workbench.std.example;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Delete the properties file of the imported example.
 */
public class DeletePropertiesFileOperation extends WorkspaceModifyOperation {
	private Collection<ExampleProject> projects;

	public DeletePropertiesFileOperation(Collection<ExampleProject> projects) {
		this.projects = projects;
	}

	@Override
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		for (ExampleProject example : projects) {

			IFile file = example.project.getFile("example.properties");
			if (file.exists()) {
				try {
					// The force flag deletes the file even when the workspace is out of sync with
					// the file system.
					file.delete(true, monitor);
					file.refreshLocal(IResource.DEPTH_ZERO, monitor);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
			}
		}
	}

}
