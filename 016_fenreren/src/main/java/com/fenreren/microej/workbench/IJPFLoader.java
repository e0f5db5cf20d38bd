package com.fenreren.microej.workbench;

import com.fenreren.microej.workbench.std.filesystem.nodes.JPF;

/**
 * Loader of JPF files.
 */
public interface IJPFLoader {
	/**
	 * Loads the JPF file
	 * @param jpfFile the JPF file to load
	 */
	void load(JPF jpfFile);
}
