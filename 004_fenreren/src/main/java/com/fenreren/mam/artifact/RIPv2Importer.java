package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RIPv2Importer
	extends SimpleImporter
{
	public static final String INTERNAL_DIRECTORY = "internal";

	@Override
	public void doImport (IArtifact artifact, File destdir,
			List<String> excludes, String moduleName) 
		   throws IOException
	{
		File moduleDir = getModuleDirectory (artifact, destdir, moduleName);
		if (excludes == null)
			excludes = new ArrayList<String>();
		// The whole archive goes into the module directory, minus internal and all below it. A
		// caller's list is extended in place.
		excludes.add (INTERNAL_DIRECTORY + "/**");

		DeployUtil.deployArtifact (artifact, moduleDir, excludes);
	}

	@Override
	public Class<? extends IArtifact> getManagedType ()
	{
		return RIPv2.class;
	}
}
