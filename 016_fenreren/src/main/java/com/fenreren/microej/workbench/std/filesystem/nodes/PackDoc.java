/*
 * A documentation node for one pack of a platform, titled from the platform's release infos and
 * the pack's name and tag, built once and then cached.
 */
package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.workbench.std.filesystem.nodes.namingconvention.TLTPack;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;

public class PackDoc extends Document {
	
	private TLTPack tltPack;
	private String titleCache;

	public PackDoc(Platform parent, File file , TLTPack tltPack) {
		super(parent, file);
		this.tltPack = tltPack;
	}

	@Override
	public String getPrintableName() {
		// For example, platform P, version 2.0, pack UI and tag T give "P (2.0) UI Pack T".
		String infos = titleCache;
		if (infos != null) {
			return infos;
		}
		PlatformInfos releaseInfos = getParent().getReleaseInfos();
		infos = 
				new StringBuilder(String.valueOf(releaseInfos.getPrintableName())).append(" (").append(releaseInfos.getVersion()).append(") ").append(tltPack.packName).append(' ').append("Pack").append(' ').append(tltPack.getTagPrintableName()).toString();
		
		titleCache = infos;
		return infos;
	}
	
	/**
	 * Get the Platform.
	 * @return the Platform
	 */
	private Platform getParent() {
		// The cast relies on the Platform parent passed to the constructor.
		return (Platform)this.parent;
	}
}
