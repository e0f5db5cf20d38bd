package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.workbench.std.microejtools.CommonOptions;

import java.io.File;

/**
 * All options required by {@link ImportTaskIntern}.
 *
 */
public class ImportOptions extends CommonOptions {

	/** The archive to open (or parent directory) */
	public File[] archives;

}
