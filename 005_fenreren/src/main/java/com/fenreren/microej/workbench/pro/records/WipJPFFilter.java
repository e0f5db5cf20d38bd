/*
 * Platform filter for WIP JPFs. It accepts WipJPF instances and keeps its recent list in
 * GlobalPreferences under a WIP-JPF-specific attribute, separate from the JPF list. It lists the
 * WIP JPFs of a MicroEJProArchitecture and labels them with the WIP JPF kind name.
 */
package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.pro.prefs.ProPrefConstants;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;
import com.fenreren.microej.workbench.std.records.IPlatformFilter;
import com.fenreren.microej.workbench.std.records.PlatformRecord;
import com.fenreren.microej.workbench.std.records.PlatformsManager;

import java.util.List;

/**
 * Filters and renders the WIP JPFs.
 */
public class WipJPFFilter implements IPlatformFilter {


	@Override
	public boolean accept(Platform platform) {
		return platform instanceof WipJPF;
	}

	@Override
	public List<PlatformInfos> getRecentPlatforms() {
		// Uses the same key as addRecentPlatform, so reads see what that method stored.
		return GlobalPreferences.getRecentPlatforms(ProPrefConstants.Attribute_MicroEJWipJPFsCache);
	}

	@Override
	public void addRecentPlatform(PlatformInfos infos) {
		GlobalPreferences.addRecentPlatform(ProPrefConstants.Attribute_MicroEJWipJPFsCache, infos);
	}

	@Override
	public Platform[] getAllPlatforms(MicroEJArchitecture<?> architecture) {
		// Requires a MicroEJProArchitecture; other architectures throw ClassCastException.
		MicroEJProArchitecture pArch = (MicroEJProArchitecture) architecture;
		Platform[] platforms  = pArch.getWipJPFs();
		if (platforms == null) {
			// A null from getWipJPFs becomes an empty array for callers.
			platforms = new Platform[0];
		}
		return platforms;
	}
	
	@Override
	public PlatformRecord getRecord(MicroEJArchitecture<?> architecture, PlatformsManager platformsManager, Platform platform) {
		// Platforms that are not a WipJPF throw ClassCastException. The cast also makes the
		// compiler pick the most specific PlatformsManager overload that accepts a WipJPF.
		return platformsManager.getRecord(architecture,(WipJPF)platform);
	}

	@Override
	public String getLabel() {
		return ProRecordsMessages.Message_WIPJPFKindName;
	}

}
