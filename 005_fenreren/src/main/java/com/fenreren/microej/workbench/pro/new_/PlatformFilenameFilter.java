/*
 * Accepts file names ending with ".platform", compared case-sensitively, whatever the directory.
 */
package com.fenreren.microej.workbench.pro.new_;

import java.io.File;
import java.io.FilenameFilter;

public class PlatformFilenameFilter implements FilenameFilter  {

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(".platform");
	}	
}
