/*
 * Imports a RIPv1 artifact into a platform's module directory. The whole archive goes under the
 * module's content subdirectory, and release.properties is left out.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RIPv1Importer
	extends SimpleImporter
{

	public static final String CONTENT_DIRECTORY = "content";

	@Override
	public void doImport (IArtifact artifact, File destdir,
			List<String> excludes, String moduleName) 
		   throws IOException
	{
		File moduleDir = getModuleDirectory (artifact, destdir, moduleName);
		// Import RIP content into the module content directory
		File contentDir = new File (moduleDir, CONTENT_DIRECTORY);
		
		// Do not import release.properties file
		if (excludes == null)
			excludes = new ArrayList<String>();
		// When a caller's list is given, the entry is added to that list, so it must accept
		// additions and keeps the entry afterwards.
		excludes.add ("release.properties");
		
		DeployUtil.deployArtifact (artifact, contentDir, excludes);
	}

	@Override
	public Class<? extends IArtifact> getManagedType ()
	{
		return RIPv1.class;
	}
}
