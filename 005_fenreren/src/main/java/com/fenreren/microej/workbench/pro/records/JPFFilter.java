/*
 * Platform filter for JPFs. It accepts JPF instances, keeps the recent JPF list in
 * GlobalPreferences, lists the JPFs of a MicroEJProArchitecture and labels them with the JPF
 * execution tab label. Record creation is handed to the PlatformsManager given by the caller.
 */
package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.JPF;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;
import com.fenreren.microej.workbench.std.records.IPlatformFilter;
import com.fenreren.microej.workbench.std.records.PlatformRecord;
import com.fenreren.microej.workbench.std.records.PlatformsManager;

import java.util.List;

/**
 * Filters and renders the JPFs.
 */
public class JPFFilter implements IPlatformFilter {

	@Override
	public boolean accept(Platform platform) {
		return platform instanceof JPF;
	}

	@Override
	public List<PlatformInfos> getRecentPlatforms() {
		return GlobalPreferences.getRecentJPFs();
	}

	@Override
	public void addRecentPlatform(PlatformInfos infos) {
		GlobalPreferences.addRecentJPF(infos);
	}

	@Override
	public Platform[] getAllPlatforms(final MicroEJArchitecture<?> architecture) {
		// Callers must pass a MicroEJProArchitecture, otherwise the cast throws
		// ClassCastException.
		MicroEJProArchitecture proArchi = (MicroEJProArchitecture) architecture;
		Platform[] jpfs = proArchi.getJPFs();
		if(jpfs == null){
			// A missing JPF list becomes an empty array, so callers can iterate without a null
			// check.
			jpfs = new Platform[0];
		}
		return jpfs;
	}

	@Override
	public PlatformRecord getRecord(MicroEJArchitecture<?> architecture, PlatformsManager platformsManager, Platform platform) {
		// The Platform static type selects the manager's Platform overload. On ProPlatformsManager
		// that overload dispatches on the runtime type and returns a JPF record without pack
		// children.
		return platformsManager.getRecord(architecture,platform);
	}
	
	@Override
	public String getLabel() {
		return MicroEJLaunchConfigurationMessages.ExecutionTabLabelJPF;
	}

}
