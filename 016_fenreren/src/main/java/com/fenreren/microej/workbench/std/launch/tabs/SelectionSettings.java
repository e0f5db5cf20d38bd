/*
 * Exposes the release infos of the platform selected in the given tab, read once in the
 * constructor. With no platform selected they stay null, and later selections are not seen.
 */
package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

public class SelectionSettings implements IConfigSettings {

	protected AbstractExecutionTab tab;
	
	private PlatformInfos platformInfos;
	
	public SelectionSettings(AbstractExecutionTab tab) {		
		this.tab = tab;
		
		Platform p = this.tab.platformSelector.getSelectedPlatform();		
		if (p != null) {
			platformInfos = p.getReleaseInfos();
		}		
	}
	

	@Override
	public PlatformInfos getPlatformInfos() {
		return this.platformInfos;
	}

}
