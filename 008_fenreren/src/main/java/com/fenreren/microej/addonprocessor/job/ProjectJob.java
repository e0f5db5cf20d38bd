package com.fenreren.microej.addonprocessor.job;

import com.fenreren.microej.addonprocessor.util.ProjectToolBox;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;

/**
 * This class defines a job for a project.
 * 
 *
 */
public abstract class ProjectJob extends WorkspaceJob {

	private IProject project;

	/**
	 * Creates a new project job with the given name.
	 *
	 * @param name
	 *            the name of the job
	 * @param project
	 *            the project of the job, also used as scheduling rule
	 */
	public ProjectJob(String name, IProject project) {
		// This is a system job, hidden from the progress UI. The project is also the scheduling
		// rule, so jobs on the same project run one at a time. A null project means no rule.
		super(name);
		this.project = project;
		setSystem(true);
		setRule(project);
	}

	/**
	 * Returns the project from which this job was created or <code>null</code> if none.
	 * 
	 * @return The project associated to this job or <code>null</code> if none.
	 */
	public IProject getProject() {
		return project;
	}

	/**
	 * Sets the project from which this job was created.
	 *
	 * @param project
	 *            the project to use for this job.
	 */
	public void setProject(IProject project) {
		// The scheduling rule set in the constructor is not changed here.
		this.project = project;
	}

	/**
	 * Returns <code>true</code> if the internal project is not <code>null</code>, accessible and a Java project, and <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if the internal project is not <code>null</code>, accessible and a Java project, and <code>false</code> otherwise.
	 */
	public boolean shouldRun() {
		// The job framework calls this just before running. Returning false skips the run, for
		// example when the project became inaccessible or stopped being a Java project.
		IProject project = getProject();
		if (project == null || !project.isAccessible()) {
			return false;
		}
		
		try {
			if (ProjectToolBox.getJavaProject(project) == null) {
				return false;
			}
		} catch (CoreException e) {
			return false;
		}
		return true;
	}
}
