/*
 * Picks out JPF platforms for the records code: accept keeps only JPF instances, the
 * recent-platform history is read from and written to the JPF lists in GlobalPreferences, and
 * records are built by the given PlatformsManager. getAllPlatforms and getRecord rely on the
 * architecture's JPF list, so accept and getRecord should agree on which platforms they handle.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.JPF;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;

import java.util.List;

/**
 * Filter used to get JPF
 */
public class JPFFilter implements IPlatformFilter {

	/*
	 * (non-Javadoc)
	 *
	 * @see com.fenreren.microej.workbench.std.records.IPlatformFilter#accept(com.fenreren.microej.workbench.std.filesystem.nodes.Platform)
	 */
	@Override
	public boolean accept(final Platform platform) {
		// A null platform is rejected, since instanceof is false for null.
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
	public Platform[] getAllPlatforms(MicroEJArchitecture<?> architecture) {
		Platform[] platforms = architecture.getJPFs();
		// A missing list becomes an empty array, so callers can loop without a null check.
		if (platforms == null) {
			platforms = new Platform[0];
		}
		return platforms;
	}

	@Override
	public PlatformRecord getRecord(MicroEJArchitecture<?> architecture, PlatformsManager platformsManager,
			Platform p) {
		// Precondition: p must have passed accept, or the cast throws ClassCastException.
		return platformsManager.getRecord(architecture,(JPF)p);
	}

	@Override
	public String getLabel() {
		return MicroEJLaunchConfigurationMessages.ExecutionTabLabelJPF;
	}

}
