package com.fenreren.microej.workbench.std.uninstall;

import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.CommonOptions;

/**
 * Options of the platforms uninstallation: the repository (null for the workbench's one) and the
 * platforms to remove.
 */
public class UninstallPlatformOptions extends CommonOptions {

	public PlatformInfos[] infos;

}
