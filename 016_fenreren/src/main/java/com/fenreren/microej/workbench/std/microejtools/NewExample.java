package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.example.CreateProjectsOperation;
import com.fenreren.microej.workbench.std.example.DeletePropertiesFileOperation;
import com.fenreren.microej.workbench.std.example.ExampleProject;
import com.fenreren.microej.workbench.std.example.ModifyLaunchesOperation;
import com.fenreren.microej.workbench.std.example.NewExampleMessages;
import com.fenreren.microej.workbench.std.example.RenameLaunchesOperation;
import com.fenreren.microej.workbench.std.example.RenameProjectLaunchContentOperation;
import com.fenreren.microej.workbench.std.filesystem.nodes.Example;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * This class provides methods to check preconditions and to create and import a new example.
 */
public class NewExample {
	
	/**
	 * Check if one or several projects already exist for an example with the specified name. The example may have an
	 * underlying project, or it may be a multipart example.
	 * <p>
	 * This method takes the Eclipse workspace temporary location as workspace location.
	 * 
	 * @param example
	 *            the example
	 * @param exampleName
	 *            the name of the new example
	 * @return the error message if exists, <code>null</code> otherwise
	 */
	public String checkExist(Example example, String exampleName) {
		return checkExist(example, exampleName, null);
	}
	
	/**
	 * Check if one or several projects already exist for an example with the specified name. The example may have an
	 * underlying project, or it may be a multipart example.
	 * 
	 * @param example
	 *            the example
	 * @param exampleName
	 *            the name of the new example
	 * @param workspaceLocation
	 *            the workspace location to use, or <code>null</code> to use the Eclipse workspace temporary location
	 * @return the error message if exists, <code>null</code> otherwise
	 */
	public String checkExist(Example example, String exampleName, File workspaceLocation) {
		String error;
		
		// A project is the location of a .project/.projectfile
		if (example.getMultiPartPrefix() != null) {
			// For a multipart example, the project derived from example.file is checked first,
			// then each part. The first conflict found is returned, and later parts are not
			// checked.
			error = checkExistProject(example.getNewProjectName(example.file, exampleName), workspaceLocation);
			if (error != null) {
				return error;
			}
			for (File relativePath : example.getMultiPartProjects()) {
				error = checkExistProject(example.getNewProjectName(relativePath, exampleName), workspaceLocation);
				if (error != null) {
					return error;
				}
			}
		} else {
			// For a single example, the project name is the example name unchanged.
			return checkExistProject(exampleName, workspaceLocation);
		}
		return null;
	}

	/**
	 * Check if a project already exist for a project with the specified name.
	 * 
	 * @param projectName
	 *            the name of the new project
	 * @param workspaceLocation
	 *            the workspace location to use, or <code>null</code> to use the Eclipse workspace temporary location
	 * @return the error message if exists, <code>null</code> otherwise
	 */
	private String checkExistProject(String projectName, File workspaceLocation) {
		// There are two independent checks: a workspace project with this name, then a directory
		// on disk with this name. Either one blocks creation.
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(projectName);
		if (project.exists()) {
			// A project with the specified name is already present in the Eclipse workspace
			return NewExampleMessages.Message_ProjectAlreadyExists;
		} else {
			// Check if the directory already exists
			if (workspaceLocation == null) {
				// Take Eclipse workspace temporary location
				workspaceLocation = workspace.getRoot().getLocation().toFile();
			}
			// For example, a workspace location of /ws and the project name Foo give /ws/Foo.
			File newProjectLocation = new File(workspaceLocation, projectName);
			if (newProjectLocation.exists()) {
				// A directory with the specified name is already present in the Eclipse workspace temporary location
				return NewExampleMessages.Message_ProjectAlreadyExistsInWorskpaceLocation;
			}
		}
		
		return null;
	}

	/**
	 * Clean existing project for an example or a multipart example.
	 * <p>
	 * This method takes the Eclipse workspace temporary location as workspace location.
	 * 
	 * @param example the example
	 * @return <code>true</code> if the clean is successful, <code>false</code> otherwise
	 */
	public boolean clean(Example example, String exampleName) {
		return clean(example, exampleName, null);
	}
	
	/**
	 * Clean existing project for an example or a multipart example.
	 * 
	 * @param example
	 *            the example
	 * @param workspaceLocation
	 *            the workspace location to use, or <code>null</code> to use the Eclipse workspace temporary location
	 * @return <code>true</code> if the clean is successful, <code>false</code> otherwise
	 */
	public boolean clean(Example example, String exampleName, File workspaceLocation) {
		if (example.getMultiPartPrefix() != null) {
			// Cleaning stops at the first part that fails. Parts already cleaned stay deleted.
			if (!cleanProject(example.getNewProjectName(example.file, exampleName), workspaceLocation)) {
				return false;
			}
			for (File relativePath : example.getMultiPartProjects()) {
				if (!cleanProject(example.getNewProjectName(relativePath, exampleName), workspaceLocation)) {
					return false;
				}
			}
			return true;
		}
		return cleanProject(exampleName, workspaceLocation);
	}

	/**
	 * Clean existing project for an example.
	 * 
	 * @param projectName
	 *            the name of the project
	 * @param workspaceLocation
	 *            the workspace location to use, or <code>null</code> to use the Eclipse workspace temporary location
	 * @return <code>true</code> if the clean is successful, <code>false</code> otherwise
	 */
	private boolean cleanProject(String projectName, File workspaceLocation) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(projectName);
		// A workspace project with this name is deleted first, whatever its location.
		if (project.exists()) {
			// A project exists for an example having the specified name in the Eclipse workspace
			// The user has already confirmed to overwrite it, delete it
			if (!deleteProject(project)) {
				return false;
			}
		}
		
		// Check if the directory already exists
		if (workspaceLocation == null) {
			// Take Eclipse workspace temporary location
			workspaceLocation = workspace.getRoot().getLocation().toFile();
		}
		File newProjectLocation = new File(workspaceLocation, projectName);
		// A project imported under a different name can still occupy the target directory. It is
		// found by location and deleted too.
		IContainer[] containers = workspace.getRoot().findContainersForLocationURI(newProjectLocation.toURI());
		for (IContainer container : containers) {
			// A project exists for an example having the specified name at the Eclipse workspace temporary location
			if (container.getType() == IResource.PROJECT) {
				if (!deleteProject((IProject) container)) {
					return false;
				}
			}
		}
		// Anything left on disk after the project deletions is removed. A failed removal aborts
		// the clean.
		if (newProjectLocation.exists()) {
			// A directory still exists for an example having the specified name in the Eclipse workspace location
			// Try to delete it
			if (!FileToolBox.safeRemove(newProjectLocation)) {
				return false;
			}
		}
		return true;
	}

	private boolean deleteProject(IProject project) {
		try {
			project.delete(true/* delete contents */, new NullProgressMonitor());
			return true;
		} catch (CoreException exception) {
			// The failure is logged, and false is returned so the caller stops cleaning.
			Activator.log(exception);
			return false;
		}
	}
	
	/**
	 * Create and import a new example.
	 * <p>
	 * This method takes the Eclipse workspace temporary location as workspace location.
	 * 
	 * @param example
	 *            the example
	 * @param exampleName
	 *            the name of the new example
	 * @param runnableContext
	 *            a runnable context to support long operations, maybe <code>null</code> to not show progress
	 * @return the new generated {@link ExampleProject} in the Eclipse workspace, or <code>null</code> if the operation
	 *         was interrupted
	 */
	public Collection<ExampleProject> performNew(Example example, final String exampleName, IRunnableContext runnableContext) {
		return performNew(example, exampleName, null, runnableContext);
	}
	
	/**
	 * Create and import a new example.
	 * 
	 * @param example
	 *            the example
	 * @param exampleName
	 *            the name of the new example
	 * @param workspaceLocation
	 *            the workspace location to use, or <code>null</code> to use the Eclipse workspace temporary location
	 * @param runnableContext
	 *            a runnable context to support long operations, maybe <code>null</code> to not show progress
	 * @return the new generated {@link ExampleProject} in the Eclipse workspace, or <code>null</code> if the operation
	 *         was interrupted
	 */
	public Collection<ExampleProject> performNew(Example example, final String exampleName, File workspaceLocation, IRunnableContext runnableContext) {

		// Create projects
		CreateProjectsOperation createProjectsOperation = new CreateProjectsOperation(example, exampleName, workspaceLocation);
		// The steps run in sequence, and each step uses the projects made by the first one. On
		// failure or cancel, null is returned and the changes from earlier steps stay in place.
		if (!runWorkspaceOperation(createProjectsOperation, runnableContext)) {
			return null;
		}
		
		// Projects have been created
		Collection<ExampleProject> exampleProjets = createProjectsOperation.getProjects();

		// Delete properties file
		DeletePropertiesFileOperation deletePropertiesFileOperation = new DeletePropertiesFileOperation(exampleProjets);
		// This runs on the projects just created. Launch changes are only attempted once it
		// succeeds.
		if (!runWorkspaceOperation(deletePropertiesFileOperation, runnableContext)) {
			return null;
		}
		
		// Rename launch files
		ModifyLaunchesOperation renameLaunchesOperation = new RenameLaunchesOperation(exampleProjets);
		// Launch files are renamed before their content is rewritten. Both steps work on the same
		// project collection.
		if (!runWorkspaceOperation(renameLaunchesOperation, runnableContext)) {
			return null;
		}
		
		// Rename launch files content
		ModifyLaunchesOperation renameProjectLaunchContentOperation = new RenameProjectLaunchContentOperation(exampleProjets);
		if (!runWorkspaceOperation(renameProjectLaunchContentOperation, runnableContext)) {
			return null;
		}
		
		return exampleProjets;
	}
		
	/**
	 * Runs a workspace operation.
	 *
	 * @param op the operation to run
	 * @param runnableContext a runnable context to support long operations, maybe <code>null</code> to not show progress
	 * @return <code>true</code> if the operation successfully ran, <code>false</code> otherwise
	 */
	private boolean runWorkspaceOperation(WorkspaceModifyOperation op, IRunnableContext runnableContext) {
		try {
			if (runnableContext == null) {
				// Without a context, the operation runs directly with no progress display and no
				// user cancel.
				op.run(new NullProgressMonitor());
			} else {
				// fork=false runs the operation in the calling thread. cancelable=true lets the
				// user cancel, which surfaces as InterruptedException.
				runnableContext.run(false, true, op);
			}
		} catch (InterruptedException e) {
			// Cancellation is not logged. It only reports failure to the caller.
			return false;
		} catch (InvocationTargetException e) {
			// The real cause is unwrapped so that the log shows the operation's own exception.
			Throwable cause = e.getTargetException();
			IStatus status = new Status(IStatus.ERROR, "com.fenreren.microej.workbench.std", NewExampleMessages.Message_UnexpectedErrorWhileImporting, cause);
			Activator.log(status);
			return false;
		}
		return true;
	}
	
}
