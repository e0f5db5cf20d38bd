package com.fenreren.microej.workbench.jdt;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaLibrary;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.launching.VMDefinitionsContainer;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * To schedule usage of JDTVariables
 */
public class JDTVariablesUpdater extends Job {

	// The updater
	private static JDTVariablesUpdater updater;

	/**
	 * To indicate if we should check again for a scheduling 
	 */
	private boolean shouldSchedule;

	/**
	 * To be called to add JDT Variables
	 * @param newRelease the release to add
	 */
	public static void refreshJDTVariables(Release newRelease){
		// Checked only when assertions are enabled; a null release otherwise reaches the job and
		// fails when it is refreshed.
		assert newRelease != null;
		
		// Schedule it, do not do it on the current thread
		getUpdater().needToRefresh(newRelease);
	}

	/**
	 * To be called to switch (and act) from the old to the new release.
	 * @param oldArchitecture the old architecture
	 * @param newArchitecture the new architecture
	 */
	public static void updateJDTVariables(MicroEJArchitecture<?> oldArchitecture, MicroEJArchitecture<?> newArchitecture) {
		// Retrieve the old and new releases
		Release oldRelease = (oldArchitecture==null)?null:oldArchitecture.getCurrentRelease();
		Release newRelease = (newArchitecture==null)?null:newArchitecture.getCurrentRelease();

		// With no old release there is nothing to clean; with neither release, nothing happens.
		if (oldRelease==null) {
			if (newRelease!=null) {
				// This release was never used before
				refreshJDTVariables(newRelease);
			}
		} else {
			if (newRelease!=null) {
				JavaLibrary[] oldAPIs = oldRelease.allAPIs();
				JavaLibrary[] newAPIs = newRelease.allAPIs();

				// Do the switch from old to new APIs
				updateJDTVariables(oldRelease, oldAPIs, newRelease, newAPIs);
			} else {
				// Clean old API variables
				cleanJDTVariables(oldRelease);
			}
		}

	}

	/**
	 * To be called to clean previously added JDTVariables and add new ones.
	 * @param oldRelease the old release
	 * @param oldAPIs the old APIs
	 * @param newRelease the new release
	 * @param newAPIs the new APIs
	 */
	public static void updateJDTVariables(Release oldRelease, JavaLibrary[] oldAPIs, Release newRelease, JavaLibrary[] newAPIs) {
		// Clean old
		cleanJDTVariables(oldRelease);

		// Add new
		refreshJDTVariables(newRelease);
	}

	/**
	 * Cleans previously added JDTVariables.
	 * @param oldRelease the old release
	 */
	public static void cleanJDTVariables(Release oldRelease) {
		// Schedule it, do not do it on the current thread
		getUpdater().needToClean(oldRelease);
	}




	/**
	 * 
	 * @return a JDTVariablesUpdater
	 */
	public static JDTVariablesUpdater getUpdater() {
		// Created on first use; every later call returns the same job, so all clean and refresh
		// requests share one queue.
		if (updater==null) {
			updater=new JDTVariablesUpdater();
		}
		return updater;
	}

	/**
	 * Constructor
	 */
	public JDTVariablesUpdater() {
		super(CommonMessages.Message_RefreshMicroEJVariables);
		setPriority(SHORT);
		releasesToClean=new Vector<Release>();
	}

	private Vector<Release> releasesToClean;
	private Release releaseToRefresh;
	private final Object refreshLock=new Object();

	/**
	 * Adds this old release to release to clean
	 * @param oldRelease the old release
	 */
	public void needToClean(Release oldRelease) {
		// Clean requests accumulate and are all processed in arrival order.
		releasesToClean.add(oldRelease);
		reschedule();
	}

	/**
	 * Sets this new release to refresh
	 * @param newRelease the new release
	 */
	public void needToRefresh(Release newRelease) {
		// Only the latest refresh request is kept; an earlier one still pending is replaced.
		synchronized (refreshLock) {
			releaseToRefresh=newRelease;
		}
		reschedule();
	}

	private void reschedule() {
		// Schedules at most once per pass; a request made while the job runs schedules the next
		// pass (the running one may already have read the request's field).
		if (!shouldSchedule) {
			shouldSchedule=true;
			schedule();
		}
	}

	/**
	 * @return true if job should be re-scheduled
	 */
	public boolean shouldSchedule() {
		return shouldSchedule;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Cleared first so that requests arriving after this pass can schedule another one.
		shouldSchedule=false;
		// Cleans run before the refresh, so when the old and new releases share variable names the
		// new paths are the ones left set.
		while (!releasesToClean.isEmpty()) {
			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			// Removing from the head keeps first-in, first-out order.
			Release oldRelease=releasesToClean.remove(0);
			cleanJDTVariablesNoSynchro(oldRelease);
		}
		if (monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		}
		Release newRelease;
		// Read and cleared together before refreshing, so a request that arrives during the
		// refresh is kept for the next pass.
		synchronized (refreshLock) {
			newRelease=releaseToRefresh;
			releaseToRefresh=null;
		}
		if (newRelease!=null) {
			refreshJDTVariablesNoSynchro(newRelease);
		}
		return Status.OK_STATUS;
	}




	/**
	 * To be called to add JDT Variables.
	 * @param newRelease the release to add
	 */
	public void refreshJDTVariablesNoSynchro(Release newRelease){

		// Add Java API
		refreshJavaAPIs(newRelease);

		// Add execution environments
		updateExecutionEnvironments(new AddExecutionEnvironments(newRelease));

	}

	/**
	 * Add Java APIs into the JDT Classpath variables.
	 * @param newRelease the new release
	 */
	protected void refreshJavaAPIs(Release newRelease) {
		// Create arrays for JDT call
		JavaLibrary[] apis = newRelease.allAPIs();
		// The names and paths arrays are parallel: index i holds the same library in both.
		String[] names=new String[apis.length];
		IPath[] paths=new IPath[apis.length];
		int i=apis.length;
		while (--i>=0) {
			JavaLibrary api=apis[i];
			names[i]=api.internName;
			paths[i]=new Path(api.file.getAbsolutePath());
		}

		// Call to JDT
		addClasspathVariables(names, paths);
	}

	/**
	 * Set Variables using JDT API
	 * @param names the variable names
	 * @param paths the paths associated to the variables (null to remove the variable)
	 */
	private void addClasspathVariables(String[] names, IPath[] paths) {
		try {
			// On JavaModelException the variables are left as they were and the exception is logged.
			JavaCore.setClasspathVariables(names, paths, new NullProgressMonitor());
		} catch (JavaModelException e) {
			Activator.log(e);
		}
	}



	/**
	 * To be called to clean previously added JDTVariables.
	 * @param oldRelease the old release
	 */
	protected void cleanJDTVariablesNoSynchro(Release oldRelease) {
		// Create arrays for JDT call
		JavaLibrary[] apis=oldRelease.allAPIs();
		String[] names=new String[apis.length];
		IPath[] paths=new IPath[apis.length];
		int i=apis.length;
		while (--i>=0) {
			JavaLibrary api=apis[i];
			names[i]=api.internName;
			// A null path makes JDT remove the variable with that name.
			paths[i]=null;
		}

		// Call to JDT
		addClasspathVariables(names, paths);

		// Remove execution environments
		updateExecutionEnvironments(new RemoveExecutionEnvironments(oldRelease));
	}


	/**
	 * Updates the current Execution Environments list.
	 * This method will use {@link VMDefinitionsContainer} to add and remove the Execution Environments. 
	 * Do not use addVM and removeVM, only replace the Execution Environments.
	 * @param updater the Updater
	 */
	protected void updateExecutionEnvironments(IExecutionEnvironmentUpdater updater) {
		// Create the new list
		VMDefinitionsContainer vmContainer = new VMDefinitionsContainer();

		// Save the default runtime
		IVMInstall defaultVM = JavaRuntime.getDefaultVMInstall();
		// The default VM's composite id is carried over so the rewritten definitions keep the same
		// default.
		if (defaultVM!=null) {
			String defaultVMId = JavaRuntime.getCompositeIdFromVM(defaultVM);
			vmContainer.setDefaultVMInstallCompositeID(defaultVMId);
		}

		// Keep previously registered VM the updater wants to keep
		IVMInstallType[] types = JavaRuntime.getVMInstallTypes();
		int i;
		for (i = 0; i < types.length; i++) {
			IVMInstallType type = types[i];
			IVMInstall[] installs = type.getVMInstalls();
			int j;
			for (j = 0; j < installs.length; j++) {
				IVMInstall install = installs[j];
				// Every registered install of every type is offered to the updater; a rejected one
				// is left out of the saved definitions.
				if (updater.keepJRE(install)) {
					vmContainer.addVM(install);
				}
			}
		}

		// Register the updated list of environments
		IVMInstall[] newJREs = updater.getNewJREs();
		i=newJREs.length;
		while (--i>=0) {
			// New JREs are added after the kept ones.
			vmContainer.addVM(newJREs[i]);
		}

		// Save the definitions
		saveVMDefinitions(vmContainer);
	}


	/**
	 * Save the definitions of Execution Environments.
	 * @param container the definitions to save
	 */
	protected void saveVMDefinitions(VMDefinitionsContainer container) {
		try {
			// Get the XML representation
			String vmDefXML = container.getAsXML();

			// Save the new set of VMs
			JavaRuntime.getPreferences().setValue(JavaRuntime.PREF_VM_XML, vmDefXML);
			// The whole VM list is replaced through the stored XML preference rather than by
			// adding or removing single VMs; on CoreException it is logged and the stored list
			// stays unchanged.
			JavaRuntime.savePreferences();

		} catch (CoreException e) {
			Activator.log(e);
		}
	}

}
