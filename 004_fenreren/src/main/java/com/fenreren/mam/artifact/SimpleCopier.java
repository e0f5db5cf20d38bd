/*
 * Base copier that deploys the whole artifact into the destination while excluding
 * release.properties; subclasses name the type they manage.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;
import com.fenreren.mam.IArtifactCopier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class SimpleCopier 
	implements IArtifactCopier
{

	@Override
	public void doCopy (IArtifact artifact, File destdir,
			List<String> excludes) throws IOException
	{
		if (excludes == null)
			excludes = new ArrayList<String>();
		// When a caller's list is given, the entry is added to it, so that list must accept
		// additions and keeps the entry afterwards.
		excludes.add("release.properties");
		
		DeployUtil.deployArtifact(artifact, destdir, excludes);
	}
}
