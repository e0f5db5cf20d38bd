/*
 * Imports artifacts into a platform, optionally naming a module, through the importer
 * ArtifactDeployer registers for the artifact's class.
 */
package com.fenreren.mam.ant;

import com.fenreren.mam.ArtifactDeployer;
import com.fenreren.mam.IArtifact;
import com.fenreren.mam.NoInstallerException;

import java.io.IOException;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Imports one or many artifacts into the current module
 * 
 *
 */
public class ImportFragmentTask extends AbstractDeployFragmentInPlatformTask {
	
	private String moduleName;

	public void setModule(String module) {
		this.moduleName = module;
	}
	
	@Override
	public void execute() throws BuildException {
		// Runs before the platform and artifact checks: a module name is allowed only with the
		// single artifact attribute.
		if (multipleArtifacts != null && moduleName != null) {
			throw new BuildException("You cannot define both 'module' attribute and nested 'artifacts' element.");
		}
		super.execute();
	}
	
	@Override
	protected void deployOneArtifact(IArtifact artifact, List<String> excludes) throws NoInstallerException, IOException {
		log(String.format("Importing %s to %s", artifact.toString(), platform.getAbsolutePath()), Project.MSG_INFO);
		// moduleName may be null and is passed through unchanged to the importer.
		ArtifactDeployer.importArtifact(artifact, platform, excludes, moduleName);
	}
}
