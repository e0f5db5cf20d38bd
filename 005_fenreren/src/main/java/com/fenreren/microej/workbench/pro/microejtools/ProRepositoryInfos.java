/*
 * Extends the repository infos with a constructor that first gives each workspace project with the
 * JPF nature a full build when its JPFProject reports it has not been built yet. It then blocks
 * until the background refresher has finished any pending rebuild.
 */
package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;
import com.fenreren.microej.workbench.std.microejtools.RepositoryInfos;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;

public class ProRepositoryInfos extends RepositoryInfos {

	public ProRepositoryInfos(String repository) {
		super(repository);

		// Build all JPF projects that are not built yet
		IProject[] projects = JPFProject.getJPFProjects();
		for (int i = -1; ++i < projects.length;) {
			try {
				JPFProject jpfProject = JPFProjectsManager.getJpfProjectsManager().getJPFProject(projects[i]);
				if (!jpfProject.isBuilt()) {
					projects[i].build(IncrementalProjectBuilder.FULL_BUILD , null);
				}
			} catch (CoreException e) {
				Activator.log(e);
			}
		}

		// Wait for the pending rebuild
		JPFProjectsManager.getJpfProjectsManager().waitForRebuild();
	}
}
