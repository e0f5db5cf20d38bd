package com.fenreren.microej.workbench.pro.new_;

import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitectureConstants;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.microejtools.NewJPF;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Creates a JPF project, fills it through NewJPF, then refreshes it.
 */
public class NewJPFOperation extends WorkspaceModifyOperation implements MicroEJProArchitectureConstants {

	private final NewJPF newJPF;
	private final IProject project;
	private final URI projectPath;
	private final XPF xpf;
	private final MicroEJProArchitecture architecture;
	private final PartialPlatformInfos infos;

	public NewJPFOperation(MicroEJProArchitecture architecture, NewJPF newJPF, IProject project, URI projectPath, XPF xpf, PartialPlatformInfos infos) {
		this.architecture = architecture;
		this.newJPF = newJPF;
		this.project = project;
		this.projectPath = projectPath;
		this.xpf = xpf;
		this.infos = infos;
	}

	/**
	 * Creates a new JPF project and fills it. The project is deleted if the JPF creation fails.
	 *
	 * @param monitor the progress monitor to use to display progress and field user request to cancel
	 * @exception InvocationTargetException Thrown when an error occurs during project creation
	 */
	@Override
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		if (monitor.isCanceled()) {
			return;
		}

		// Create new JPF project in workspace
		IProject newProject;
		try {
			// Wrapped so the caller of run receives every failure as an InvocationTargetException.
			newProject = JPFProject.createProject(project, projectPath, monitor);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}

		//Execute command
		try {
			newJPF.performNew(architecture, newProject.getLocation().toFile(), xpf, infos);
		} catch (NewJPFException e) {
			try {
				// Forced delete of the partly filled project. A failed delete is only logged, so
				// the original NewJPFException is still rethrown.
				newProject.delete(true, monitor);
			} catch (CoreException ce) {
				Activator.log(ce);
			}
			throw new InvocationTargetException(e);
		}

		// Refreshes the project's contents
		try {
			// performNew works on the project's file system location, so a refresh is needed for
			// the workspace to see the new files.
			newProject.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}

	}

}
