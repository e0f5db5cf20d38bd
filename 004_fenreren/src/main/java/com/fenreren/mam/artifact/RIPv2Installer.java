/*
 * Installs a RIPv2 artifact by deploying only its content subdirectory into the platform's source
 * directory. The exclusions are passed on as given, so release.properties is not added to them as
 * SimpleInstaller does.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;
import com.fenreren.mam.IArtifactInstaller;
import com.fenreren.mam.artifact.platform.AbstractPlatform;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RIPv2Installer
	implements IArtifactInstaller
{

	@Override
	public void doInstall (IArtifact artifact, File platformdir,
			List<String> excludes) 
		   throws IOException
	{
		File destdir = new File (platformdir, AbstractPlatform.SOURCE_DIRECTORY);
		DeployUtil.deployArtifact (artifact, destdir, excludes, RIPv2.CONTENT_DIRECTORY_NAME);
	}

	@Override
	public Class<? extends IArtifact> getManagedType ()
	{
		return RIPv2.class;
	}
}
