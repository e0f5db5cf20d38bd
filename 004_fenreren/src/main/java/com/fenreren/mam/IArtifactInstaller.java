package com.fenreren.mam;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Installs one kind of IArtifact into a platform.
 * Registered in ArtifactDeployer, directly or through ServiceLoader.
 *
 */
public interface IArtifactInstaller {

	/**
	 * Installs the artifact into the platform.
	 * @param artifact The artifact to install
	 * @param platform The platform directory
	 * @param excludes The excludes used for the installation (can be null)
	 * @throws IOException
	 */
	public void doInstall(IArtifact artifact, File platform, List<String> excludes) throws IOException;

	/**
	 * Returns the exact IArtifact class this installer handles.
	 * @return The managed artifact type
	 */
	public Class<? extends IArtifact> getManagedType();
}
