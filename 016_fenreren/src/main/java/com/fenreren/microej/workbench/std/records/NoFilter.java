/*
 * Platform filter that accepts every platform: it lists all platforms the architecture returns,
 * keeps recent choices through the general recent-platform preferences, and resolves records
 * through the PlatformsManager; DefaultPlatformSelectionDialog is built with it.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;

import java.util.List;

public class NoFilter implements IPlatformFilter {

	@Override
	public boolean accept(Platform p) {
		return true;
	}

	@Override
	public List<PlatformInfos> getRecentPlatforms() {
		return GlobalPreferences.getRecentPlatforms();
	}

	@Override
	public void addRecentPlatform(PlatformInfos infos) {
		GlobalPreferences.addRecentPlatform(infos);
	}

	@Override
	public Platform[] getAllPlatforms(MicroEJArchitecture<?> arch) {
		Platform[] platforms = arch.getPlatforms();
		// Null from getPlatforms becomes an empty array, so callers never get null from this
		// method.
		if (platforms==null) {
			platforms = new Platform[0];
		}
		return platforms;
	}

	@Override
	public PlatformRecord getRecord(MicroEJArchitecture<?> arch, PlatformsManager platformsManager, Platform p) {
		return platformsManager.getRecord(arch, p);
	}

	@Override
	public String getLabel() {
		return RecordsMessages.Message_PlatformName;
	}
	
	
	
	

}
