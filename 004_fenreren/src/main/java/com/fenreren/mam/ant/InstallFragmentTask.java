/*
 * Installs each artifact into the checked platform directory using the installer ArtifactDeployer
 * holds for the artifact's exact class.
 */
package com.fenreren.mam.ant;

import com.fenreren.mam.ArtifactDeployer;
import com.fenreren.mam.IArtifact;
import com.fenreren.mam.NoInstallerException;

import java.io.IOException;
import java.util.List;

import org.apache.tools.ant.Project;

/**
 * Installs one or many artifacts into the given platform.
 * 
 *
 */
public class InstallFragmentTask extends AbstractDeployFragmentInPlatformTask {

	@Override
	protected void deployOneArtifact(IArtifact artifact, List<String> excludes) throws NoInstallerException, IOException {
		log(String.format("Installing %s to %s", artifact.toString(), platform.getAbsolutePath()), Project.MSG_INFO);
		// An artifact class with no registered installer raises NoInstallerException, which the
		// parent turns into a BuildException.
		ArtifactDeployer.install(artifact, platform, excludes);
	}
}
