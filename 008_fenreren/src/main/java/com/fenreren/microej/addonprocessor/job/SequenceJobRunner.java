/*
 * Groups Eclipse jobs under one progress group whose task name is given at construction, giving
 * each added job one tick of that group, then schedules every added job in the order it was added.
 */
package com.fenreren.microej.addonprocessor.job;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

public class SequenceJobRunner {
	private final List<Job> subJobs;
	private final IProgressMonitor progressGroup;
	
	
	public SequenceJobRunner(String progressGroupName) {
		subJobs = new LinkedList<Job>();
		progressGroup = Job.getJobManager().createProgressGroup();
		progressGroup.setTaskName(progressGroupName);
	}
	
	/**
	 * Add a job
	 * @param subJob
	 */
	public void addJob(Job subJob) {
		subJob.setProgressGroup(progressGroup, 1);
		subJobs.add(subJob);
	}
	
	public void scheduleJobs() {
		for (Job job: subJobs) {
			job.schedule();
		}
	}
}
