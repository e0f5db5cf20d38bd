/*
 * Creates a JPF project without a UI from a NewJPFOptions record, reporting each failure as an Ant
 * BuildException. It resolves the XPF from the repository's architecture and builds the fields
 * with JPFFieldsHelperSimple. When overwrite is allowed, it removes any existing project and
 * directory. It then generates the platform with NewJPF and registers the project in the
 * workspace, running a full build when the repository is local. An open work-in-progress platform
 * for the project is closed before the project is deleted, and the platform files are generated
 * before JPFProject.createProject registers them.
 */
package com.fenreren.microej.workbench.pro.new_;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.microejtools.JPFFieldsHelper;
import com.fenreren.microej.workbench.pro.microejtools.JPFFieldsHelperSimple;
import com.fenreren.microej.workbench.pro.microejtools.NewJPF;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.RepositoryInfos;
import com.fenreren.microej.workbench.std.microejtools.WorkspaceInfos;

import java.io.File;
import java.net.URI;
import java.util.Collection;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Create JPF Project Task
 */
public class NewJPFTaskIntern {

	/**
	 * Execute the task
	 * 
	 * @throws BuildException
	 */
	public void execute(NewJPFOptions options) {
		// XPF
		RepositoryInfos repositoryInfos = MicroEJ.getWorkbench().getRepositoryInfos(options.repository);
		MicroEJProArchitecture architecture = (MicroEJProArchitecture)repositoryInfos.architecture;
		PlatformInfos xpfInfos = options.xpfInfos;
		XPF xpf;
		// Chooses between the two architecture lookups; a null result from either one aborts the
		// task.
		if (options.acceptCompatible) {
			xpf = architecture.getXPFOrNewestCompatible(xpfInfos);
		} else {
			xpf = architecture.getXPF(xpfInfos);
		}
		if (xpf == null) {
			throw new BuildException(NewMessagesPro.Message_NewErrorInvalidXPF);
		}

		// JPF
		final JPFFieldsHelper helper = new JPFFieldsHelperSimple(architecture, options.hpn, options.name, 
																options.version, options.provider, options.vendorUrl, options.workbenchMinVersion);
		helper.validate(xpfInfos);

		// Perform project creation
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		String projectName = options.projectName;
		boolean overwrite = options.overwrite;
		
		// delete existing project before
		IProject project = workspace.getRoot().getProject(projectName);
		// An existing workspace project is an error unless overwrite is set; with overwrite, it is
		// closed and then deleted, and a failed delete is logged and aborts.
		if (project.exists()) {
			if (!overwrite) {
				throw new BuildException(NewMessagesPro.Message_NewErrorProjectAlreadyExists);
			} else {
				// close platform
				closePlatform(architecture, project);
				// delete existing project
				try {
					project.delete(true, new NullProgressMonitor());
				} catch (CoreException e) {
					Activator.log(e);
					throw new BuildException(NewMessagesPro.Message_NewErrorCannotDeleteProject);
				}
			}
		}
		// delete existing directory before
		String location = options.location; // can be null
		WorkspaceInfos workspaceInfos = new WorkspaceInfos(location);
		File projectDir = new File(workspaceInfos.workspaceFile, projectName);
		// The directory check runs only when an explicit location is given, but projectDir is
		// always resolved under workspaceInfos.workspaceFile and is where NewJPF writes the
		// platform.
		if (location != null && projectDir.exists()) {
			if (!overwrite) {
				throw new BuildException(NewMessagesPro.Message_NewErrorProjectAlreadyExists);
			} else {
				// remove directory
				boolean removed = FileToolBox.safeRemove(projectDir);
				if (!removed) {
					throw new BuildException(NewMessagesPro.Message_NewErrorCannotDeleteProject);
				}
			}
		}
		// create new platform
		try {
			NewJPF newJPFOperation = new NewJPF();
			// Each exception from generation becomes a BuildException; NewJPFException passes only
			// its message.
			newJPFOperation.performNew(architecture, projectDir, xpf, helper.getInfos());
		} catch (InvalidVersionException e) {
			throw new BuildException(e);
		} catch (IllegalArgumentException e) {
			throw new BuildException(e);
		} catch (NewJPFException e) {
			throw new BuildException(e.getMessage());
		}

		// create project
		try {
			// A null URI leaves the project at the default workspace location; otherwise it points
			// at location/projectName.
			URI projectURI = workspaceInfos.isLocalWorkspace ? null : new File(location, projectName).toURI();
			JPFProject.createProject(project, projectURI, null);
			
			// build the platform if the repository is local
			if (repositoryInfos.isLocalRepository) {
				project.build(IncrementalProjectBuilder.FULL_BUILD, null);
			}
		} catch (CoreException e) {
			throw new BuildException(e);
		}
	}

	/**
	 * Finds the work-in-progress platform of the current release whose project equals the given
	 * one and closes the first match; it does nothing if none matches.
	 */
	private void closePlatform(MicroEJProArchitecture architecture, IProject project) {
	    // close platform if already opened
		Collection<WipJPF> wipJpfs = architecture.getCurrentRelease().wipJpfs;
	    WipJPF jpf = null;
	    for(WipJPF wipJpf : wipJpfs) {
			if(project.equals(wipJpf.getProject())) {
				jpf = wipJpf;
				break;
			}
		}
	    if (jpf != null) {
	    	jpf.close();
		    // request a garbage collection, then wait 500 ms
		    Runtime.getRuntime().gc();
		    try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// ignore
			}
	    }
    }
}
