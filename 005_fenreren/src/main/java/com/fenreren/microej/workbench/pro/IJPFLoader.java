package com.fenreren.microej.workbench.pro;

import com.fenreren.microej.workbench.pro.filesystem.nodes.JPF;

/**
 * Interface to load the jpf/*.bin files, with the given {@link JPF} object.
 */
public interface IJPFLoader {

	/**
	 * Load the jpf/*.bin files, with the given {@link JPF} object.
	 * 
	 * @param jpf
	 *            the JPF object to load
	 */
	public void load(JPF jpf);

}
