package com.fenreren.microej.workbench.std;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * In the host: renaming a Java project rewrites the paths into it that its std launch
 * configurations hold (only the project segment after the variable; a project whose name
 * merely starts the same is left alone).
 */
public class ProjectRenameIT {

	@Test
	public void renamingAJavaProjectRewritesTheLaunchPathsIntoIt() throws Exception {
		InHost.startedArchitecture();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("RenameOld"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);

		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy copy = manager.getLaunchConfigurationType(Activator.MicroEJLaunchConfigurationType_ID).newInstance(null, "RenameOld app"); //$NON-NLS-1$
		copy.setAttribute("output", "${project_loc:RenameOld}/out"); //$NON-NLS-1$ //$NON-NLS-2$
		copy.setAttribute("other", "${workspace_loc:/Elsewhere}"); //$NON-NLS-1$ //$NON-NLS-2$
		copy.setAttribute("source", "${workspace_loc:/RenameOld/src}/x"); //$NON-NLS-1$ //$NON-NLS-2$
		copy.setAttribute("sibling", "${workspace_loc}/RenameOldX/y"); //$NON-NLS-1$ //$NON-NLS-2$
		copy.setAttribute("nested", "${project_loc:RenameOld}/RenameOld/x"); //$NON-NLS-1$ //$NON-NLS-2$
		ILaunchConfiguration config = copy.doSave();

		project.move(new Path("RenameNew"), true, null); //$NON-NLS-1$
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		while (config.getAttribute("output", "").contains("RenameOld") && System.currentTimeMillis() < end) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			display.readAndDispatch();
		}
		assertEquals("${project_loc:RenameNew}/out", config.getAttribute("output", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("${workspace_loc:/Elsewhere}", config.getAttribute("other", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("${workspace_loc:/RenameNew/src}/x", config.getAttribute("source", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("${workspace_loc}/RenameOldX/y", config.getAttribute("sibling", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("${project_loc:RenameNew}/RenameOld/x", config.getAttribute("nested", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		config.delete();
		ResourcesPlugin.getWorkspace().getRoot().getProject("RenameNew").delete(true, null); //$NON-NLS-1$
	}
}
