package com.fenreren.microej.workbench;

import com.fenreren.microej.workbench.std.microejtools.RepositoryInfos;
import com.fenreren.microej.workbench.std.microejtools.WorkspaceInfos;
import com.fenreren.microej.workbench.std.records.PlatformsManager;

import org.eclipse.ui.about.ISystemSummarySection;

/**
 * This interface describes beans that can be used by MicroEJ tasks or wizards.
 */
public interface IMicroEJWorkbench {

	/**
	 * Returns the custom section for this workbench.
	 * 
	 * @return section of the workbench
	 */
	ISystemSummarySection getAbout();

	/**
	 * Returns the PlatformsManager.
	 * 
	 * @return the manager for platforms
	 */
	PlatformsManager getPlatformsManager(int kind);

	/**
	 * Returns the MicroEJArchitectureLoader for this workbench.
	 * 
	 * @return the loader of architecture
	 */
	IMicroEJArchitectureLoader<?> getMicroEJArchitectureLoader();

	/**
	 * Returns the RepositoryInfos for this workbench.
	 * 
	 * @param targetRepository
	 *            path to the expected repository.
	 * 
	 * @return infos about this repository.
	 */
	RepositoryInfos getRepositoryInfos(String targetRepository);

	/**
	 * Returns the workspace infos.
	 * 
	 * @param targetWorkspace
	 *            path to the expected workspace.
	 * 
	 * @return infos about this workspace.
	 */
	WorkspaceInfos getWorkspaceInfos(String targetWorkspace);

}
