/*
 * Installs a RIPv1 artifact into the platform's source directory instead of the directory passed
 * in. It reuses SimpleInstaller's copy, which leaves out release.properties.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;
import com.fenreren.mam.artifact.platform.AbstractPlatform;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RIPv1Installer extends SimpleInstaller
{
	@Override
	public Class<? extends IArtifact> getManagedType ()
	{
		return RIPv1.class;
	}
	
	@Override
	public void doInstall (IArtifact artifact, File platformdir,
			List<String> excludes) throws IOException
	{
		super.doInstall (artifact, new File (platformdir, AbstractPlatform.SOURCE_DIRECTORY), excludes);
	}
}
