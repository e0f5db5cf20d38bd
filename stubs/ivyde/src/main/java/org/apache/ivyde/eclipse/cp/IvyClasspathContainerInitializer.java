/*
 * Stand-in for IvyDE's classpath container initializer (IvyDE is not served by a registry): gives
 * each Java project entry under IvyDE's container id an (empty) IvyClasspathContainer, then resolves
 * it in a job, as IvyDE does; the resolve hands JDT the filled container.
 */
package org.apache.ivyde.eclipse.cp;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class IvyClasspathContainerInitializer extends ClasspathContainerInitializer {

	@Override
	public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
		final IvyClasspathContainer container = new IvyClasspathContainer(project, containerPath);
		JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { project }, new IClasspathContainer[] { container }, null);
		new Job("Ivy resolve of " + project.getElementName()) { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// a failure is shown as an Ivy marker on the project
				container.launchResolve(false, monitor);
				return Status.OK_STATUS;
			}
		}.schedule();
	}
}
