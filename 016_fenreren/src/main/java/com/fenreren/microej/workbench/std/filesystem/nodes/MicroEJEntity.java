package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;

/**
 * Base of every node of the file system view of a repository: a node wraps the file or directory
 * it was read from.
 */
public class MicroEJEntity {

	/**
	 * The file or directory this node was read from.
	 */
	public File file;

	/**
	 * <code>true</code> when this node is a work in progress (not a released one).
	 */
	private final boolean isWIP;

	public MicroEJEntity(File file) {
		this(file, false);
	}

	public MicroEJEntity(File file, boolean isWIP) {
		this.file = file;
		this.isWIP = isWIP;
	}

	public boolean isWIP() {
		return this.isWIP;
	}

	/**
	 * Releases what this node holds open. Nothing to release here.
	 */
	public void close() {
	}

	/**
	 * @return the name of the wrapped file.
	 */
	public String getName() {
		return this.file.getName();
	}

	/**
	 * @return the name shown to the user.
	 */
	public String getPrintableName() {
		return getName();
	}
}
