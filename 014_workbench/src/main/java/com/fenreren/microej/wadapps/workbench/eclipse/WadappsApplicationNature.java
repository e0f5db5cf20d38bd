package com.fenreren.microej.wadapps.workbench.eclipse;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * Nature of a Wadapps sandboxed application project
 * ({@link WadappsApplicationNatureHelper#WADAPPS_APPLICATION_NATURE}): configuring it adds the Wadapps
 * Workbench Checker to the project, deconfiguring it removes the checker and the former builder.
 */
public class WadappsApplicationNature implements IProjectNature {

	private IProject project;

	@Override
	public void configure() throws CoreException {
		WadappsWorkbenchBuilderHelper.addBuilder(this.project);
	}

	@Override
	public void deconfigure() throws CoreException {
		WadappsWorkbenchBuilderHelper.removeBuilder(this.project);
	}

	@Override
	public IProject getProject() {
		return this.project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
