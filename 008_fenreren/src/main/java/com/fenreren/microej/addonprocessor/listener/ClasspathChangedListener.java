/*
 * Reacts to Java model changes by keeping a per-project cache of add-on module IDs and keeping the
 * add-on processor builder in step with it. elementChanged descends from the Java model delta to
 * each project delta, and opening, closing, adding or removing a project drops its cache entry. A
 * raw classpath change schedules a job that, for a project with no Ivy containers, records null
 * and removes the builder and the managed generated source folders. Otherwise a resolved classpath
 * change recomputes the add-on list and stores it. If that list differs from the cached one, it
 * schedules a job that adds the builder or runs a full build.
 */
package com.fenreren.microej.addonprocessor.listener;

import com.fenreren.microej.addonprocessor.job.IvyConfigurationInspectionJob;
import com.fenreren.microej.addonprocessor.util.ProjectToolBox;
import com.fenreren.tools.ivy.IvyEngineException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainerHelper;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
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

public class ClasspathChangedListener implements IElementChangedListener {
	/**
	 * Shared by all instances and threads; a key mapped to null and an absent key both read as no
	 * add-ons in sameProjectAddons.
	 */
	private static Map<IProject, List<ModuleRevisionId>> ProjectAddons;
	
	/**
	 * Helper method to get the ProjectAddons singleton. The instance is created if
	 * needed.
	 * 
	 * @return the instance
	 */
	public static synchronized Map<IProject, List<ModuleRevisionId>> GetProjectAddons() {
		// Created lazily; the method lock guards creation and the synchronized map guards later
		// single calls.
		if (ProjectAddons == null) {
			ProjectAddons = Collections.synchronizedMap(new HashMap<IProject, List<ModuleRevisionId>>());
		}

		return ProjectAddons;
	}
	
	
	@Override
	public void elementChanged(ElementChangedEvent event) {
		this.visit(event.getDelta());
	}
	

	/**
	 * Visit a Java element delta and react to classpath changes of Java projects.
	 * 
	 * @param delta
	 */
	private void visit(IJavaElementDelta delta) {
		
		IJavaElement element = delta.getElement();
		
		// Only the model and project levels are handled; deltas for other element types are
		// ignored and not descended into.
		switch(element.getElementType()) {
			case IJavaElement.JAVA_MODEL:
				visitChildren(delta);
				break;
				
			case IJavaElement.JAVA_PROJECT:

				final IJavaProject javaProject = ((IJavaProject) element);
				final IProject project = javaProject.getProject();
				
				// Manage the cache ProjectAddons.
				int kind = delta.getKind();
				// Clearing the entry means the next resolved classpath change compares against
				// nothing, so a project with add-ons then counts as changed.
				if (kind == IJavaElementDelta.ADDED || kind == IJavaElementDelta.REMOVED || 
						((delta.getFlags() & (IJavaElementDelta.F_OPENED |IJavaElementDelta.F_CLOSED)) != 0)) {
					GetProjectAddons().remove(project);
				}
				
				// The raw check wins: a delta carrying both flags never reaches the resolved
				// branch.
				if (isRawClasspathChanged(delta)) {
					// Containers are read here, before the job runs, so the job acts on this
					// snapshot.
					final List<IvyClasspathContainer> ivyContainers = IvyClasspathContainerHelper.getContainers(javaProject);
					WorkspaceJob job = new WorkspaceJob(String.format("Remove the addon processor builder on project %s.",project.getName())) {
						@Override
						public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
							if (ivyContainers.size() == 0) {
								GetProjectAddons().put(project,null);
								ProjectToolBox.removeBuilder(project, "com.fenreren.microej.addonprocessor.addonProcessorBuilder");									
								List<File> generatedSourceFolders = ProjectToolBox.getOnlyManagedJavaProjectGeneratedSourceFolders(project);
								ProjectToolBox.removeSourceFoldersJob(javaProject, generatedSourceFolders, true);
							}
							return Status.OK_STATUS;
						}
					};
					
					job.schedule();
				} else if (isResolvedClasspathChanged(delta)) {
					IvyConfigurationInspectionJob job = new IvyConfigurationInspectionJob();
					job.setProject(project);
					try {
						List<ModuleRevisionId> oldProjectAddons, newProjectAddons;
						newProjectAddons = job.getProjectAddons(javaProject,null);
						// put stores the new list and returns the previous one in a single call;
						// an absent entry returns null. If getProjectAddons throws, this line is
						// skipped and the cached list stays as it was.
						oldProjectAddons = GetProjectAddons().put(project, newProjectAddons);
						if (!sameProjectAddons(oldProjectAddons,newProjectAddons)) {
							WorkspaceJob builde = new WorkspaceJob(String.format("Request a full build for the %s project due to changes on addon dependencies.", project.getName())) {
								
								@Override
								public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
									// When the builder is missing, adding it requests the full
									// build (only for a project that has add-ons now); otherwise
									// the build is started directly.
									if (!ProjectToolBox.hasBuilder(project, "com.fenreren.microej.addonprocessor.addonProcessorBuilder")) {
										// Without the builder and with no add-ons, nothing is
										// done.
										if (!isEmptyAddons(newProjectAddons)) {
											ProjectToolBox.addBuilderAndRequestFullBuild(project, "com.fenreren.microej.addonprocessor.addonProcessorBuilder");
										}
									} else {
										project.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
									}
									return Status.OK_STATUS;
								}
							};
							
							builde.schedule();
						}
					} catch (CoreException | FileNotFoundException | IvyEngineException e) {
						// Failures are only printed; no builder job is scheduled.
						e.printStackTrace();
					}
				}
		}
	}

	/**
	 * Compare loosely two list of ModuleRevisionId corresponding to an add-on dependencies.
	 * @param oldProjectAddons
	 * @param newProjectAddons
	 * @return true if old is equals new according to add-ons attributes
	 */
	private boolean sameProjectAddons(List<ModuleRevisionId> oldProjectAddons, List<ModuleRevisionId> newProjectAddons) {
		// null and an empty list both count as empty, so null compared with [] is the same.
		boolean oldIsNull = isEmptyAddons(oldProjectAddons);
		boolean newIsNull = isEmptyAddons(newProjectAddons);

		if (oldIsNull && newIsNull) {
			return true;
		}

		if (oldIsNull || newIsNull) {
			return false;
		}

		// Equal sizes plus every old ID found in new, ignoring order; e.g. old [A, A, B] and new
		// [A, B, B] both have size 3 and every old ID is in new, so they count as the same.
		if (oldProjectAddons.size() != newProjectAddons.size()) {
			return false;
		}

		for (ModuleRevisionId oldId : oldProjectAddons) {
			if (!newProjectAddons.contains(oldId)) {
				return false;
			}
		}
		return true;
	}

	private boolean isEmptyAddons(List<ModuleRevisionId> addons) {
		return addons == null || addons.size() == 0 ;
	}
	
	private boolean isRawClasspathChanged(IJavaElementDelta delta) {
		if ((delta.getFlags() & IJavaElementDelta.F_CLASSPATH_CHANGED) != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Test if the classpath is changed in the delta.
	 * 
	 * @param delta
	 *            the element delta
	 * @return true if the classpath is changed, else false
	 */
	private boolean isResolvedClasspathChanged(IJavaElementDelta delta) {
		if ((delta.getFlags() & IJavaElementDelta.F_RESOLVED_CLASSPATH_CHANGED) != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Visit the children.
	 * 
	 * @param delta
	 *            element delta
	 */
	private void visitChildren(IJavaElementDelta delta) {
		IJavaElementDelta[] affectedChildren = delta.getAffectedChildren();
		for (IJavaElementDelta child : affectedChildren) {
			visit(child);
		}
	}
}
