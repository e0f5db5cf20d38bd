/*
 * Limits a platform selection to XPF nodes and keeps their recently used entries in preferences
 * under the XPF cache key. The listing and record lookup both cast their arguments, so callers
 * must pass a MicroEJProArchitecture to getAllPlatforms and only platforms that accept returned
 * true for to getRecord.
 */
package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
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
 * Filter meant to be passed to a {@link PlatformSelectionDialog} to select only
 * XPF records.
 * 
 * @see PlatformSelectionDialog
 */
public class XPFFilter implements IPlatformFilter {

	@Override
	public boolean accept(Platform platform) {
		return platform instanceof XPF;
	}


	@Override
	public List<PlatformInfos> getRecentPlatforms() {
		return GlobalPreferences.getRecentPlatforms(ProPrefConstants.Attribute_MicroEJXPFsCache);
	}


	@Override
	public void addRecentPlatform(PlatformInfos infos) {
		GlobalPreferences.addRecentPlatform(ProPrefConstants.Attribute_MicroEJXPFsCache, infos);
	}


	@Override
	public Platform[] getAllPlatforms(MicroEJArchitecture<?> arch) {
		// The cast throws ClassCastException if the architecture is not a MicroEJProArchitecture.
		Platform[] platforms = ((MicroEJProArchitecture) arch).getXPFs();
		if (platforms == null) {
			// A null list becomes an empty array, so callers can iterate without a null check.
			platforms = new Platform[] {};
		}
		return platforms;
	}


	@Override
	public PlatformRecord getRecord(MicroEJArchitecture<?> arch, PlatformsManager manager, Platform platform) {
		// The cast to XPF throws for any platform that accept would reject.
		return manager.getRecord(arch, (XPF) platform);
	}


	@Override
	public String getLabel() {
		return ProRecordsMessages.Message_XPFKindName;
	}
}
