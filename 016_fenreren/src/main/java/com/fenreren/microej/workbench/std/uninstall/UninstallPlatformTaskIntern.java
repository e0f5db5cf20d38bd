/*
 * Resolves the repository that the options name, maps each requested platform to its record
 * through the platforms manager, and uninstalls all of those records in one call. It then rebuilds
 * the workbench's architecture, but only when the repository is the local one.
 */
package com.fenreren.microej.workbench.std.uninstall;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.RepositoryInfos;
import com.fenreren.microej.workbench.std.microejtools.UninstallPlatforms;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.PlatformsManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Headless uninstallation of platforms, without any question: a platform that is not in the
 * repository is skipped.
 */
public class UninstallPlatformTaskIntern {

	public void execute(UninstallPlatformOptions options) {
		RepositoryInfos repositoryInfos = MicroEJ.getWorkbench().getRepositoryInfos(options.repository);
		PlatformsManager platformsManager = MicroEJ.getWorkbench().getPlatformsManager(1);

		Collection<AbstractRecord> records = new ArrayList<AbstractRecord>();
		// Each platform is looked up in the architecture of the resolved repository, which is the
		// same architecture the uninstallation below works on. An empty infos array gives an empty
		// collection.
		for (PlatformInfos infos : options.infos) {
			records.add(platformsManager.getRecord(repositoryInfos.architecture, infos));
		}
		new UninstallPlatforms().uninstallPlatForms(repositoryInfos.architecture, records);

		// The rebuild runs after the uninstallation, so the rebuilt architecture no longer holds
		// the removed platforms. No rebuild happens for a repository that is not local.
		if (repositoryInfos.isLocalRepository) {
			// update workbench content
			Activator.getDefault().microEJ.initializeArchitecture(true);
		}
	}
}
