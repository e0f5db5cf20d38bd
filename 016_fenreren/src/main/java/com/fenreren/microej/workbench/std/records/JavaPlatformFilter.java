/*
 * Restricts platform choice to JavaPlatform nodes: accept checks the node type, getAllPlatforms
 * reads the architecture's Java platform list, and recent choices are read and stored through the
 * JPF-specific calls of GlobalPreferences rather than the general recent-platform ones.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;

import java.util.List;

public class JavaPlatformFilter implements IPlatformFilter {

	@Override
	public boolean accept(Platform p) {
		return p instanceof JavaPlatform;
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
	public Platform[] getAllPlatforms(MicroEJArchitecture<?> arch) {
		Platform[] platforms = arch.getJavaPlatforms();
		// A null array from the architecture is replaced by an empty one, so callers can loop over
		// the result without a null check.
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
		return MicroEJLaunchConfigurationMessages.ExecutionTabLabelJPF;
	}
	
	
	
}
