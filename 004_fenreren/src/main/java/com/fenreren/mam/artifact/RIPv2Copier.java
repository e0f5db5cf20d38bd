/*
 * Copies only the content subdirectory of a RIPv2 artifact into the destination. The caller's
 * exclusions are passed through without release.properties being added.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RIPv2Copier 
	extends SimpleCopier
{
	@Override
	public void doCopy (IArtifact artifact, File destdir,
			List<String> excludes) throws IOException
	{
		// @warning Will only copy files from content/
		DeployUtil.deployArtifact(artifact, destdir, excludes, RIPv2.CONTENT_DIRECTORY_NAME);
	}
	
	@Override
	public Class<? extends IArtifact> getManagedType ()
	{
		return RIPv2.class;
	}
}
