package com.fenreren.microej.workbench;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.WorkbenchVersion;

import java.io.File;

/**
 * This interface describes a loader of MicroEJArchitecture.
 */
public interface IMicroEJArchitectureLoader<R extends Release> {

	/**
	 * Creates a MicroEJArchitecture from the given bundle.
	 * 
	 * @param bundle
	 *            bundle of the platform.
	 *            
	 * @return the loaded architecture.
	 */
	MicroEJArchitecture<R> load(File bundle);

	/**
	 * Returns the WorkbenchVersion for the given version string.
	 * 
	 * @param v
	 *            version string
	 * @return WorkbenchVersion instance
	 */
	WorkbenchVersion getWorkbenchVersion(String v);

}
