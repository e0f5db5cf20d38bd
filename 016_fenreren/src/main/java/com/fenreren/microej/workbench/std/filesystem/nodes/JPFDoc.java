/*
 * A platform JPF documentation node whose title joins the platform's printable name, its version
 * and the tag name, built on first use and then cached.
 */
package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.workbench.std.filesystem.nodes.namingconvention.TLTJPF;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;

public class JPFDoc extends Document{
	
	private TLTJPF tltJPF;
	private String titleCache;
	
	public JPFDoc(Platform parent, File file, TLTJPF tltjpf) {
		super(parent, file);
		this.tltJPF = tltjpf;
	}

	@Override
	public String getPrintableName() {
		// For example, name P, version 1.0 and tag T give "P (1.0) T". String.valueOf turns a null
		// name into "null".
		String infos = titleCache;
		if (infos != null) {
			return infos;
		}
		PlatformInfos releaseInfos = getParent().getReleaseInfos();
		infos = 
				new StringBuilder(String.valueOf(releaseInfos.getPrintableName())).append(" (").append(releaseInfos.getVersion().toString()).append(") ").append(tltJPF.getTagPrintableName()).toString();
		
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
