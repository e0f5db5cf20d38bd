/*
 * Record context for one pack of a platform: it counts as activated when the platform's license
 * manager check on the pack infos returns null, and it reports neither a platform nor a UID.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PackInfos;

public class PackRecordContext extends PreferenceRecordContext {
	
	private final Platform container;
	private final PackInfos infos;

	public PackRecordContext(Platform container, PackInfos infos) {
		this.container = container;
		this.infos = infos;
	}

	/**
	 * Both getPlatform and getUID return null for pack contexts.
	 */
	@Override
	public Platform getPlatform() {
		return null;
	}

	@Override
	public String getUID() {
		return null;
	}

	@Override
	public boolean checkActivatedState() {
		if (container.licenseManager.check(infos) == null) {
			return true;
		}
		return false;
	}

}
