/*
 * Stand-in for IvyDE's classpath container initializer (IvyDE is not served by a registry): gives
 * each Java project entry under IvyDE's container id an (empty) IvyClasspathContainer, then resolves
 * it in a job, as IvyDE does; the resolve hands JDT the filled container. While the workbench runs,
 * a save of a project's ivy.xml (the container's ivyXmlPath) resolves that container again.
 */
package org.apache.ivyde.eclipse.cp;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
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

	private static IResourceChangeListener ivyXmlListener;

	@Override
	public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
		listenToIvyXmlChanges();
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

	/**
	 * Once: a saved file (its content changed) that is the ivy.xml of one of its project's Ivy containers
	 * gets that container resolved again, in a job.
	 */
	private static synchronized void listenToIvyXmlChanges() {
		if (ivyXmlListener != null) {
			return;
		}
		ivyXmlListener = event -> {
			final Set<IFile> changed = new HashSet<IFile>();
			try {
				event.getDelta().accept(delta -> {
					// saves only: a new project's ivy.xml is resolved by its container's initialization
					if (delta.getResource() instanceof IFile && delta.getKind() == IResourceDelta.CHANGED
							&& (delta.getFlags() & (IResourceDelta.CONTENT | IResourceDelta.REPLACED)) != 0) {
						changed.add((IFile) delta.getResource());
					}
					return true;
				});
			} catch (CoreException e) {
				return;
			}
			if (changed.isEmpty()) {
				return;
			}
			new Job("Ivy resolve of changed ivy.xml files") { //$NON-NLS-1$
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					Set<IProject> projects = new HashSet<IProject>();
					for (IFile file : changed) {
						projects.add(file.getProject());
					}
					for (IProject project : projects) {
						for (IvyClasspathContainer container : IvyClasspathContainerHelper.getContainers(JavaCore.create(project))) {
							if (changed.contains(project.getFile(container.getConf().getIvyXmlPath()))) {
								container.launchResolve(false, monitor);
							}
						}
					}
					return Status.OK_STATUS;
				}
			}.schedule();
		};
		ResourcesPlugin.getWorkspace().addResourceChangeListener(ivyXmlListener, IResourceChangeEvent.POST_CHANGE);
	}
}
