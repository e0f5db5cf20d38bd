package com.fenreren.mam;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Copies the content of one kind of IArtifact into a directory.
 * Registered in ArtifactDeployer, directly or through ServiceLoader.
 *
 */
public interface IArtifactCopier {

	/**
	 * Copies the artifact content into the directory.
	 * @param artifact The artifact to copy
	 * @param destdir The destination directory
	 * @param excludes The excludes used for the copy (can be null)
	 * @throws IOException
	 */
	public void doCopy(IArtifact artifact, File destdir, List<String> excludes) throws IOException;

	/**
	 * Returns the exact IArtifact class this copier handles.
	 * @return The managed artifact type
	 */
	public Class<? extends IArtifact> getManagedType();
}
