/*
 * Keeps one JPFProject per workspace project with the JPF nature and keeps it in step with the
 * architecture and the workspace. Any architecture change starts a background full rebuild through
 * the shared refresher, and callers can block on that rebuild. Closing or deleting a project
 * cleans its JPFProject, which takes its JPF out of the architecture and marks it unbuilt. The
 * singleton registers both listeners when it is first created, and stop removes them.
 */
package com.fenreren.microej.workbench.pro.nature;

import com.fenreren.microej.workbench.MicroEJListener;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;

import java.util.WeakHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class JPFProjectsManager implements MicroEJListener, IResourceChangeListener {
	private static JPFProjectsManager jpfProjectsManager;

	/**
	 * Weak keys let an entry drop out once its IProject handle is no longer referenced elsewhere.
	 */
	private WeakHashMap<IProject, JPFProject> jpfProjects;

	private JPFProjectsRefresher refresher;

	private JPFProjectsManager() {
		this.jpfProjects = new WeakHashMap<IProject, JPFProject>();
		this.refresher = new JPFProjectsRefresher();

		// listen to microej instance
		Activator.getDefault().microEJ.addListener(this);

		// listen to resources
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
	}

	public static JPFProjectsManager getJpfProjectsManager() {
		if (jpfProjectsManager == null) {
			jpfProjectsManager = new JPFProjectsManager();
		}
		return jpfProjectsManager;
	}

	/**
	 * Any architecture change rebuilds every JPF project; architectureUpdated deliberately does
	 * nothing.
	 */
	public void architectureChanged(MicroEJArchitecture<?> architecture) {
		this.rebuildAll(architecture);
	}

	public void architectureUpdated(MicroEJArchitecture<?> architecture) {
	}

	public void rebuildAll(MicroEJArchitecture<?> architecture) {
		refresher.rebuildAll();
	}

	/**
	 * Wait until the pending rebuild of JPF projects is done.
	 */
	public void waitForRebuild() {
		refresher.waitForRebuild();
	}

	/**
	 * Stop listening on MicroEJ instance and workspace resources.
	 */
	public void stop() {
		Activator.getDefault().microEJ.removeListener(this);
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
	}

	/**
	 * Only a non-null project with the JPF nature gets a JPFProject. Anything else raises a
	 * CoreException carrying the not-a-JPF-project message.
	 */
	public JPFProject getJPFProject(IProject project) throws CoreException {
		if (project != null && project.hasNature("com.fenreren.microej.pro.workbench.jpfNature")) { //$NON-NLS-1$
			return getKnownJPFProject(project);
		}
		throw new CoreException(com.fenreren.microej.workbench.pro.Activator.status(JPFProjectMessages.Message_NotJPFProject, true));
	}

	/**
	 * Returns the cached instance or creates and caches a new one, so repeated calls for the same
	 * project share its isBuilt and jpf state.
	 */
	public JPFProject getKnownJPFProject(IProject project) {
		JPFProject jpfProject = jpfProjects.get(project);
		if (jpfProject == null) {
			jpfProject = createJPFProject(project);
		}
		return jpfProject;
	}

	public JPFProject createJPFProject(IProject project) {
		JPFProject jpfProject = new JPFProject(project);
		jpfProjects.put(project, jpfProject);
		return jpfProject;
	}

	public JPFProject unregisterJPFProject(IProject project) {
		return jpfProjects.remove(project);
	}

	/**
	 * Ignores any resource that is not a project. On close, the entry stays registered but is
	 * cleaned, so updateJPF builds it again after reopening. On delete, the entry is removed from
	 * the map first and then cleaned. The constructor subscribes only to PRE_CLOSE and PRE_DELETE
	 * events.
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		JPFProject jpfProject;
		IResource resource = event.getResource();
		if (resource.getType() != IResource.PROJECT) {
			// ignore
			return;
		}
		IProject project = (IProject) resource;
		if (event.getType() == IResourceChangeEvent.PRE_CLOSE) {
			try {
				jpfProject = this.getJPFProject(project);
			} catch (CoreException e) {
				// ignore project
				return;
			}
		} else if (event.getType() == IResourceChangeEvent.PRE_DELETE) {
			// Returns null for a project that was never registered, and then nothing is cleaned.
			jpfProject = this.unregisterJPFProject(project);
		} else {
			throw new RuntimeException();
		}
		if (jpfProject != null) {
			jpfProject.clean();
		}
	}
}
