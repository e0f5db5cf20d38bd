/*
 * Adds a required platform directory to the deploy tasks; execute validates it before the parent
 * deploys any artifact.
 */
package com.fenreren.mam.ant;

import com.fenreren.check.CheckContext;
import com.fenreren.check.FileCheckContext;
import com.fenreren.check.InvalidContext;

import java.io.File;

import org.apache.tools.ant.BuildException;

/**
 * ImportFragmentTask and InstallFragmentTask are based on this abstract class
 * 
 *
 */
public abstract class AbstractDeployFragmentInPlatformTask extends AbstractDeployFragmentTask {
	
	protected File platform;

	public void setPlatform(File platform) {
		this.platform = platform;
	}

	@Override
	public void execute() throws BuildException {
		// A path that does not exist passes isDirectory(), which only flags an existing regular
		// file, while required() flags null.
		CheckContext<File> platformDirCheck = FileCheckContext.start("platform", platform)
				.isDirectory()
				.required();
		try {
			platformDirCheck.process();
		} catch (InvalidContext e) {
			platformDirCheck.output();
			throw new BuildException(e);
		}
		super.execute();
	}
}
