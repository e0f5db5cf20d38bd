package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.workbench.std.infos.PlatformInfos;

/**
 * 
 * Provide access to the current launch configuration settings. The object is mainly used with the JPFExtension JPF model.
 */
public interface IConfigSettings {

	/**
	 * Return the current selected platform infos
	 * @return the platform infos
	 */
	PlatformInfos getPlatformInfos();

}
