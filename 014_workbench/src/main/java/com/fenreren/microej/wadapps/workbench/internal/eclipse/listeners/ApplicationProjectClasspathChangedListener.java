/*
 * Watches Java model change events and schedules full Wadapps builds when a project's raw or
 * resolved classpath changes. elementChanged passes the root delta to visit, which goes down from
 * the model node to the project nodes. hasClasspathChanged decides for each project and ignores
 * changes inside annotated addon processor source folders. The changed project is rebuilt if it
 * has the Wadapps application nature. Each Java project with that nature and the Wadapps builder
 * is also rebuilt when external references are enabled or when it depends on the changed project.
 */
package com.fenreren.microej.wadapps.workbench.internal.eclipse.listeners;

import com.fenreren.microej.wadapps.workbench.WadappsWorkbenchActivator;
import com.fenreren.microej.wadapps.workbench.builder.WadappsWorkbenchChecker;
import com.fenreren.microej.wadapps.workbench.eclipse.WadappsApplicationNatureHelper;
import com.fenreren.microej.wadapps.workbench.eclipse.WadappsWorkbenchBuilderHelper;
import com.fenreren.microej.wadapps.workbench.util.ProjectToolBox;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IJavaProject;

public class ApplicationProjectClasspathChangedListener implements IElementChangedListener {

	@Override
	public void elementChanged(final ElementChangedEvent event) {
		visit(event.getDelta());
	}

	private void visit(final IJavaElementDelta delta) {

		final IJavaElement element = delta.getElement();

		// Only model and project nodes are handled. Deeper deltas fall to default and are not
		// visited, so changes are never examined below project level.
		switch (element.getElementType()) {
		case IJavaElement.JAVA_MODEL:
			// delta affecting the java model, check children
			visitChildren(delta);
			break;
		case IJavaElement.JAVA_PROJECT:
			final IJavaProject javaProject = (IJavaProject) element;
			final IProject project = javaProject.getProject();
			try {
				if (hasClasspathChanged(delta)) {
					if (WadappsApplicationNatureHelper.hasNature(project)) {
						// The build runs later in a scheduled WorkspaceJob, and the listener
						// returns without waiting for it.
						new WorkspaceJob(String.format("Request a full build for the %s project due to CLASSPATH changes.", project.getName())) { //$NON-NLS-1$
							@Override
							public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException {
								WadappsWorkbenchBuilderHelper.build(project.getProject());
								return Status.OK_STATUS;
							}
						}.schedule();
					}

					// A candidate is rebuilt when it depends on the changed javaProject through
					// its resolved classpath. When external references are enabled, every project
					// with the builder is rebuilt.
					final IJavaProject[] javaProjects = WadappsApplicationNatureHelper
							.hasNature(project.getWorkspace().getRoot());
					for (final IJavaProject jp : javaProjects) {
						if (WadappsWorkbenchBuilderHelper.hasBuilder(jp.getProject())) {

							// check if External project are enabled
							if (WadappsWorkbenchChecker.externalReferencesEnabled() || WadappsWorkbenchBuilderHelper
									.dependsOnProjectFromResolvedClasspath(jp, javaProject)) {
								// if external component (not on IHM
								// classpath) are enabled, all project should be
								// visited
								final IProject pp = jp.getProject();
								new WorkspaceJob(String.format("Request a full build for the %s project due to CLASSPATH changes.", project.getName())) { //$NON-NLS-1$
									@Override
									public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException {
										WadappsWorkbenchBuilderHelper.build(pp);
										return Status.OK_STATUS;
									}
								}.schedule();
							}
						}
					}
				}
			} catch (final CoreException e) {
				// A CoreException from any step is logged and ends handling of this project delta,
				// so projects later in the loop are not scheduled.
				WadappsWorkbenchActivator.logError(e.getMessage(), e);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * @param delta
	 *            the delta of the java project to check
	 */
	private boolean hasClasspathChanged(final IJavaElementDelta delta) {
		final int flags = delta.getFlags();
		final IJavaElementDelta[] affectedChildren = delta.getAffectedChildren();

		for (final IJavaElementDelta iJavaElementDelta : affectedChildren) {
			final IResource resourceDelta = iJavaElementDelta.getElement().getResource();
			if (resourceDelta != null) {
				final IProject project = resourceDelta.getProject();
				final List<IFolder> exculedFolders = new LinkedList<IFolder>();
				try {
					// A CoreException here leaves the list empty, so no folder excludes this child
					// and the flag check below decides.
					exculedFolders.addAll(WadappsWorkbenchChecker.getAnnotatedAddonProcessorSourceFolders(project));
				} catch (final CoreException e) {
					// Nothing is done
				}
				for (final IFolder exculedFolder : exculedFolders) {
					// Any changed resource inside such a folder makes the whole delta count as
					// unchanged, even when classpath flags are set.
					if (ProjectToolBox.isMember(resourceDelta.getProject(), exculedFolder, resourceDelta)) {
						return false;
					}
				}
			}
		}
		// Either flag is enough. For example, flags carrying only F_CHILDREN give 0 here and
		// return false.
		if ((flags & (IJavaElementDelta.F_CLASSPATH_CHANGED | IJavaElementDelta.F_RESOLVED_CLASSPATH_CHANGED)) != 0) {
			// if classpath of current project changes
			return true;
		}
		return false;
	}

	/**
	 * @param delta
	 *            the delta that has changed
	 */
	private void visitChildren(final IJavaElementDelta delta) {
		for (final IJavaElementDelta chieldDelta : delta.getAffectedChildren()) {
			visit(chieldDelta);
		}
	}
}
