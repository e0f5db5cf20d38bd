package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;
import java.util.List;

/**
 * Options that can be exported.
 * 
 */
public abstract class ExportedOptions extends MicroEJEntity {

	/**
	 * Holds only the file; each subclass supplies the properties files that define the options.
	 */
	public ExportedOptions(File file) {
		super(file);
	}

	/**
	 * @return list of properties files defining this options.
	 */
	public abstract List<File> getPropertiesFiles();

}
