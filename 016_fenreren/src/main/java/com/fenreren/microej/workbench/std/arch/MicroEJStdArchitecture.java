/*
 * Fixes the generic architecture base to the plain Release node type, so the standard loader can
 * build one over a root directory and its current release.
 */
package com.fenreren.microej.workbench.std.arch;

import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.microejtools.MicroEJStdArchitectureLoader;

import java.io.File;

public class MicroEJStdArchitecture extends MicroEJArchitecture<Release> {

	/**
	 * The loader passed here is stored by the base class and used again by newRelease to reload
	 * this root, so it must accept this root directory.
	 */
	public MicroEJStdArchitecture(MicroEJStdArchitectureLoader loader, File root, Release release) {
		super(loader, root, release);
	}

}
