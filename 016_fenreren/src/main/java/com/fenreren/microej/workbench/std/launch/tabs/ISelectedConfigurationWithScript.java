package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.workbench.std.filesystem.nodes.AntScript;

/**
 * Interface which abstracts the kind of SelectedConfiguration element which
 * have Ant script. This allows generic interaction with classes like the CategoryPage and its subclasses.
 *
 */
public interface ISelectedConfigurationWithScript {

	/**
	 * return the choosen Ant script 
	 * @return the Ant script
	 */
	public AntScript getScript();

}
