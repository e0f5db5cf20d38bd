/*
 * Mutable holder of the choices for creating an example, adding platform info, example kind,
 * category, title, location and project name to CommonOptions.
 */
package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.CommonOptions;

/**
 * Options for the creation of a new example.
 */
public class NewExampleOptions extends CommonOptions {
	public PlatformInfos platformInfos;
	public String exampleKind;
	public String exampleCategory;
	public String exampleTitle;
	public String location;
	public String projectName;
	public boolean acceptCompatible;
}
