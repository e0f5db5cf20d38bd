package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.arch.MicroEJStdArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;

import java.io.File;

/**
 * Loader of a MicroEJ Standard Architecture. <br>
 * A MicroEJ Standard Architecture is a set of Standard Releases.
 */
public class MicroEJStdArchitectureLoader extends MicroEJArchitectureLoader<Release> {

	/**
	 * Factory hooks used by the generic loader to build the standard architecture and its
	 * releases.
	 */
	@Override
	protected MicroEJArchitecture<Release> newMicroEJArchitecture(File dir, Release lastReleaseRead) {
		// The architecture keeps a reference to this loader and to the last release read.
		return new MicroEJStdArchitecture(this, dir, lastReleaseRead);
	}

	@Override
	protected Release newRelease(File root) {
		return new Release(root);
	}

}
