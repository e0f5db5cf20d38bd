package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.util.List;

/**
 * A filter decides which platforms are offered and which recent-platform preference list is read
 * and updated. The implementations here return an empty array, never null, from getAllPlatforms.
 */
public interface IPlatformFilter {

	public boolean accept(Platform p);

	public List<PlatformInfos> getRecentPlatforms();

	public void addRecentPlatform(PlatformInfos platformInfos);
	
	public Platform[] getAllPlatforms(MicroEJArchitecture<?> arch);
	
	/**
	 * @param arch the arch for the workspace
	 * @param platformsManager
	 * 		the PlatformsManager to be used to get the corresponding PlatformRecord
	 * @param p 
	 * 		the Platform to get the record for
	 * @return
	 * 		the corresponding PlatformRecord for the passed Platform
	 */
	public PlatformRecord getRecord(MicroEJArchitecture<?> arch, PlatformsManager platformsManager, Platform p);

	/**
	 * 
	 * @return
	 * 		a label to identify the purpose of this instance of platform filter
	 */
	public String getLabel();

}
