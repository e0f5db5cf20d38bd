/*
 * Implements the workbench contract as a plain factory: each method builds and returns a new
 * object, passing its argument straight through, and the class keeps no state between calls.
 */
package com.fenreren.microej.workbench.std;

import com.fenreren.microej.workbench.IMicroEJArchitectureLoader;
import com.fenreren.microej.workbench.IMicroEJWorkbench;
import com.fenreren.microej.workbench.std.about.MicroEJSummary;
import com.fenreren.microej.workbench.std.microejtools.MicroEJStdArchitectureLoader;
import com.fenreren.microej.workbench.std.microejtools.RepositoryInfos;
import com.fenreren.microej.workbench.std.microejtools.WorkspaceInfos;
import com.fenreren.microej.workbench.std.records.PlatformsManager;

import org.eclipse.ui.about.ISystemSummarySection;

public class MicroEJStdWorkbench implements IMicroEJWorkbench {
	@Override
	public ISystemSummarySection getAbout() {
		return new MicroEJSummary();
	}

	@Override
	public PlatformsManager getPlatformsManager(int policy) {
		// The policy value goes to the PlatformsManager constructor unchanged; no check on it is
		// made here.
		return new PlatformsManager(policy);
	}
	
	@Override
	public IMicroEJArchitectureLoader<?> getMicroEJArchitectureLoader() {
		return new MicroEJStdArchitectureLoader();
	}
	
	@Override
	public RepositoryInfos getRepositoryInfos(String location) {
		// The location string is passed as is, and each call builds a new object, so two calls
		// with the same location never return the same instance.
		return new RepositoryInfos(location);
	}

	@Override
	public WorkspaceInfos getWorkspaceInfos(String location) {
		return new WorkspaceInfos(location);
	}

}
