/*
 * Installs an artifact by deploying all of its content into the given directory through
 * DeployUtil. Subclasses name the type they manage, and RIPv1Installer redirects the directory.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;
import com.fenreren.mam.IArtifactInstaller;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple installer copying the artifact content,
 * without its release.properties file.
 */
public abstract class SimpleInstaller
	implements IArtifactInstaller
{	
	@Override
	public void doInstall (IArtifact artifact, File destdir,
			List<String> excludes) throws IOException
	{
		if (excludes == null)
			excludes = new ArrayList<String>();
		// When a caller's list is given, the entry is added to it, so that list must be modifiable
		// and keeps the entry; a null list is replaced by a new one.
		excludes.add("release.properties");
		
		DeployUtil.deployArtifact(artifact, destdir, excludes);
	}
}
