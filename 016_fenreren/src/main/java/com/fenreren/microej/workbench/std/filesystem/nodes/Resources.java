package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;

/**
 * The parent node of all embedded resources.
 * 
 */
public class Resources extends MicroEJEntity {

	/**
	 * Not set by the constructor; it stays null until assigned after construction.
	 */
	public OSResources osResources;
	
	
	/**
	 * Binds and reads resources entity.
	 * @param file the resources to wrap.
	 */
	public Resources(File file) {
		super(file);
	}

}
