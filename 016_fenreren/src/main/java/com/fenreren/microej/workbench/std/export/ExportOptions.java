/*
 * Plain holder of export settings that ExportExamplesTaskIntern.execute reads; resources are kept
 * only when they are files under workspace.
 */
package com.fenreren.microej.workbench.std.export;

import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.CommonOptions;

import java.io.File;

/**
 * Export MicroEJ SDK examples options.
 * 
 */
public class ExportOptions extends CommonOptions {
	public String workspace;
	public File[] resources;
	public String outputDir;
	public PlatformInfos platformInfos;
	public String name;
	public String revision;
	public String provider;
	public String sdkMinVersion;
}
