package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.workbench.std.ext.JPFExtensionAPI;

/**
 * 
 * Get a JPFExtensionAPI class loaded with the right extension. 
 * This interface is used by the launch configuration tabs which 
 * performs dependencies and extension widget creation
 */
public interface IExtensionProvider {

	/**
	 * Return the JPF extension class instance we found "knowing" the 
	 * current launch configuration selection (e.g. platform and executable type selection)
	 * @param selection the current launch configuration selection
	 * @return the found JPF extension or null
	 */
	JPFExtensionAPI getExtension(SelectedConfiguration selection);

}
