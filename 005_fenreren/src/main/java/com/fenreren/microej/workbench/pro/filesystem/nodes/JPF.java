/*
 * Marks a Java platform as a JPF so ProRelease can keep it apart; construction passes straight to
 * JavaPlatform.
 */
package com.fenreren.microej.workbench.pro.filesystem.nodes;

import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;

public class JPF extends JavaPlatform {

	public JPF(File dir, PlatformInfos infos) {
		super(dir, infos);
	}

}
