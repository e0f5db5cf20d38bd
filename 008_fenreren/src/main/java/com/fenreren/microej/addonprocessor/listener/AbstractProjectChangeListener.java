package com.fenreren.microej.addonprocessor.listener;

import com.fenreren.microej.addonprocessor.AddonProcessorActivator;
import com.fenreren.microej.addonprocessor.job.ProjectJob;
import com.fenreren.microej.addonprocessor.job.SequenceJobRunner;
import com.fenreren.microej.addonprocessor.util.ProjectToolBox;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Turns resource change events into one job per affected project. Subclasses choose the projects
 * and the job.
 */
public abstract class AbstractProjectChangeListener implements IResourceChangeListener {

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		try {
			List<IProject> projects = accept(event.getDelta());
			
			// A null list from accept means nothing to do.
			if (null != projects) {
				for (IProject p : projects) {
					ProjectJob job = createJob(p);
					runJob(p, job);
				}
			}
		} catch (CoreException e) {
			// Only accept declares CoreException here. A failure is shown in a dialog, and no job
			// is scheduled for this event.
			e.printStackTrace();
			
			IStatus status = new Status(IStatus.ERROR, "com.fenreren.microej.addonprocessor", e.getMessage(), e);
			AddonProcessorActivator.showErrorDialog(status, "Cannot perform job");
		}
	}
	
	/**
	 * Create a job linked to a project which will be fired.
	 * @param project the project to bound the job to
	 * @return the ProjectJob
	 */
	protected abstract ProjectJob createJob(IProject project);
	
	/**
	 * Run the specified job associated to a project.
	 * @param project
	 * @param job to run
	 */
	public static void runJob(IProject project, ProjectJob job) {
		// The job is bound to the project before it is added to the runner.
		job.setProject(project);
		
		final SequenceJobRunner jobRunner = new SequenceJobRunner(job.getName());
		
		// first delete all related markers
		jobRunner.addJob(ProjectToolBox.deleteAllMarkersJob(project,
				new String[] { "com.fenreren.microej.addonprocessor.addonProcessorMarker" }, false));
		
		// then run the job
		jobRunner.addJob(job);
		
		jobRunner.scheduleJobs();
	}
	
	/**
	 * Respond to the delta event and if a job must be fired, return the list of concerning projects.
	 * @param delta the delta which notify a change event
	 * @return a list containing affected projects or null if nothing must be done.
	 * @throws CoreException
	 */
	protected abstract List<IProject> accept(IResourceDelta delta) throws CoreException;
	
	/**
	 * List of project without duplication.
	 * @param projects
	 * @return project list
	 */	
	protected List<IProject> createList(IProject... projects) {
		// Keeps the first occurrence of each project, in argument order, using equals.
		List<IProject> list = new LinkedList<IProject>();
		for (IProject project : projects) {
			if (!list.contains(project)) {
				list.add(project);
			}
		}
		return list;
	}

}
