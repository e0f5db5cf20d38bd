/*
 * Runs full builds of all JPF projects on one background thread and merges repeated requests.
 * rebuildAll sets a pending flag and starts a thread only when none is running. run repeats passes
 * until one finishes with no new request, then clears running and wakes the threads waiting in
 * waitForRebuild.
 */
package com.fenreren.microej.workbench.pro.nature;

import com.fenreren.microej.workbench.pro.Activator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;

public class JPFProjectsRefresher implements Runnable {

	private boolean running;
	private boolean needToRebuild;

	public void rebuildAll() {
		synchronized (this) {
			this.needToRebuild = true;
			if (!running) {
				running = true;
				new Thread(this).start();
			}
		}
	}

	public void waitForRebuild() {
		synchronized (this) {
			// Interruptions are ignored, so a caller keeps waiting until both flags are clear.
			while (needToRebuild || running) {
				try {
					wait();
				} catch (InterruptedException e) {
					// ignore
				}
			}
		}
	}

	@Override
	public void run() {
		while (true) {
			// The flag is cleared before the project list is read, so a request that arrives
			// during a pass causes another full pass.
			needToRebuild = false;
			IProject[] jpfProjects = JPFProject.getJPFProjects();
			for (int i = -1; ++i < jpfProjects.length;) {
				try {
					jpfProjects[i].build(IncrementalProjectBuilder.FULL_BUILD, null);
				} catch (CoreException e) {
					Activator.log(e);
				}
			}
			synchronized (this) {
				if (!needToRebuild) {
					// all pending builds have been done
					running = false;
					notifyAll();
					return;
				}
			}
		}
	}

}
