package com.fenreren.microej.workbench.jdt;

import org.eclipse.jdt.launching.IVMInstall;

/**
 * Execution Environments updater
 * The aim of this class is to modify the list of the execution environments.
 */
public interface IExecutionEnvironmentUpdater {

	/**
	 * Gets the list of the new JREs.
	 * @return the list.
	 */
	public abstract IVMInstall[] getNewJREs();

	/**
	 * Should we keep this JRE?
	 * @return true if should be kept
	 */
	public abstract boolean keepJRE(IVMInstall jre);

}
