/*
 * Record context for a single platform, which supplies the UID from the platform's license manager
 * and counts as activated when that manager's check returns null.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;

public class PlatformRecordContext extends PreferenceRecordContext {
	
	public Platform platform;

	public PlatformRecordContext(Platform platform) {
		super();
		this.platform = platform;
	}
	
	@Override
	public Platform getPlatform() {
		return platform;
	}

	@Override
	public String getUID() {
		// Throws NullPointerException if the platform or its license manager is null.
		return platform.licenseManager.getUID();
	}

	@Override
	public boolean checkActivatedState() {
		if (platform.licenseManager.check() == null) {
			return true;
		}
		return false;
	}
}
