package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;

/**
 * A VD is a version of MicroEJ within a {@link Release}.
 * 
 */
public class VD extends JavaPlatform {
	
	/**
	 * @param f the platform directory
	 * @param platformRelease the platform infos
	 */
	public VD(File f, PlatformInfos platformRelease) {
		// Both arguments are passed unchanged to JavaPlatform.
		super(f, platformRelease);
	}

}
