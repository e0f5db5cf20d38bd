/*
 * Supplies the Pro variants of the workbench services. Each call builds a new object and nothing
 * is cached, so callers get a fresh summary section, platforms manager, architecture loader or
 * repository infos every time. Workspace infos are the only standard, non-Pro type it returns.
 */
package com.fenreren.microej.workbench.pro;

import com.fenreren.microej.workbench.IMicroEJArchitectureLoader;
import com.fenreren.microej.workbench.IMicroEJWorkbench;
import com.fenreren.microej.workbench.pro.about.MicroEJProSummary;
import com.fenreren.microej.workbench.pro.microejtools.MicroEJProArchitectureLoader;
import com.fenreren.microej.workbench.pro.microejtools.ProRepositoryInfos;
import com.fenreren.microej.workbench.pro.records.ProPlatformsManager;
import com.fenreren.microej.workbench.std.microejtools.RepositoryInfos;
import com.fenreren.microej.workbench.std.microejtools.WorkspaceInfos;
import com.fenreren.microej.workbench.std.records.PlatformsManager;

import org.eclipse.ui.about.ISystemSummarySection;

/**
 * Pro implementation of the interface IMicroEJWorkbench.
 */
public class MicroEJProWorkbench implements IMicroEJWorkbench {

	public ISystemSummarySection getAbout() {

		return new MicroEJProSummary();
	}

	@Override
	public PlatformsManager getPlatformsManager(int policy) {
		// The policy value is passed through unchanged to the Pro platforms manager.
		return new ProPlatformsManager(policy);
	}

	public IMicroEJArchitectureLoader<?> getMicroEJArchitectureLoader() {
		return new MicroEJProArchitectureLoader();
	}

	@Override
	public RepositoryInfos getRepositoryInfos(String location) {
		return new ProRepositoryInfos(location);
	}

	public WorkspaceInfos getWorkspaceInfos(String location) {
		return new WorkspaceInfos(location);
	}

}
