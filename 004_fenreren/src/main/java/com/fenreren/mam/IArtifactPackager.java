package com.fenreren.mam;

import java.io.File;
import java.io.IOException;

/**
 * Packages one kind of IArtifact into a destination (usually a file).
 * Registered in ArtifactPackager, directly or through ServiceLoader.
 *
 */
public interface IArtifactPackager {

	/**
	 * Packages the artifact.
	 * @param artifact The artifact to package
	 * @param dest The destination of the packaging
	 * @throws IOException
	 */
	public void doPackage(IArtifact artifact, File dest) throws IOException;

	/**
	 * Returns the exact IArtifact class this packager handles.
	 * @return The managed artifact type
	 */
	public Class<? extends IArtifact> getManagedType();
}
