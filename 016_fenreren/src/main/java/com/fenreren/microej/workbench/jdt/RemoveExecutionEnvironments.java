package com.fenreren.microej.workbench.jdt;

import com.fenreren.microej.workbench.std.filesystem.nodes.ExecutionEnvironment;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;

import java.io.File;

import org.eclipse.jdt.launching.IVMInstall;

/**
 * Remove Execution Environments
 */
public class RemoveExecutionEnvironments implements IExecutionEnvironmentUpdater {

	/**
	 * The release we retrieve the Execution Environments
	 */
	private final Release release;

	public RemoveExecutionEnvironments(Release release) {
		this.release = release;
	}

	/**
	 * No new JRE while removing them
	 */
	@Override
	public IVMInstall[] getNewJREs() {
		// An empty array, so removing never registers anything.
		return new IVMInstall[0];
	}

	/**
	 * Keep JRE except those from the release to remove
	 */
	@Override
	public boolean keepJRE(IVMInstall jre) {
		// Matched by install location, not name: any JRE located at one of the release's
		// environments is dropped.
		File installLocation = jre.getInstallLocation();
		ExecutionEnvironment[] environments = release.allExecutionEnvironments();
		for (int i = environments.length; --i >= 0;) {
			ExecutionEnvironment ee = environments[i];
			// A JRE with no install location never matches and is kept.
			if (ee.getInstallLocation().equals(installLocation)) {
				return false;
			}
		}
		return true;
	}

}
