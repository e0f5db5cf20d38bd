package com.fenreren.mam;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Imports one kind of IArtifact as a module of a platform.
 * Registered in ArtifactDeployer, directly or through ServiceLoader.
 *
 */
public interface IArtifactImporter {

	/**
	 * Imports the artifact into the platform.
	 * @param artifact The artifact to import
	 * @param platform The platform directory
	 * @param excludes The excludes used for the import (can be null)
	 * @param module The module name (can be null: the artifact name is used)
	 * @throws IOException
	 */
	public void doImport(IArtifact artifact, File platform, List<String> excludes, String module) throws IOException;

	/**
	 * Returns the exact IArtifact class this importer handles.
	 * @return The managed artifact type
	 */
	public Class<? extends IArtifact> getManagedType();
}
