/*
 * Gives importers a platform's module directory: platform/BUILD_DIRECTORY/MODULES_DIRECTORY,
 * followed by the module name, or by the artifact's name when no module name is given.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;
import com.fenreren.mam.IArtifactImporter;
import com.fenreren.mam.artifact.platform.AbstractPlatform;

import java.io.File;

public abstract class SimpleImporter
	implements IArtifactImporter
{
	protected File getModuleDirectory (IArtifact artifact, File platform, String moduleName)
	{
		File modulesDirectory = new File (new File (platform, AbstractPlatform.BUILD_DIRECTORY),
										  AbstractPlatform.MODULES_DIRECTORY);

		// For example, a null moduleName and an artifact named core give the modules directory
		// followed by core.
		if (moduleName != null)
			return new File (modulesDirectory, moduleName);
		else
			return new File (modulesDirectory, artifact.getName());
	}
}
