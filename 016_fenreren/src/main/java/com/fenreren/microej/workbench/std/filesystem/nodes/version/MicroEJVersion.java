package com.fenreren.microej.workbench.std.filesystem.nodes.version;

/**
 * Extracts major and minor number of MicroEJ technology versions.
 * 
 */
public interface MicroEJVersion {

	/**
	 * @return technology version major number
	 */
	public abstract int getTechVersionMajor();

	/**
	 * @return technology version minor number
	 */
	public abstract int getTechVersionMinor();

}
