package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;

/**
 * An execution environment corresponds to a tuple (VM, pack) that eases the build and run of a MicroEJ program.
 */
public class ExecutionEnvironment extends MicroEJEntity {

	private final String name;

	public ExecutionEnvironment(File dir, String name) {
		super(dir);
		// The name is given separately and is not derived from the file.
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public File getDescriptionFile() {
		return this.file;
	}

	/**
	 * The installation is the directory holding the description file.
	 */
	public File getInstallLocation() {
		return this.file.getParentFile();
	}
}
