package com.fenreren.mam;

import java.io.File;

/**
 * Creates an IArtifact from a file of a given extension (or from a directory).
 * Registered in ArtifactFactory, directly or through ServiceLoader.
 *
 */
public interface IArtifactFactory {

	/**
	 * Creates the artifact described by the given file or directory.
	 * @param artifact The artifact as a file or a directory
	 * @return A new instance of IArtifact
	 * @throws InvalidArtifactException The artifact is invalid (missing release.properties, ...)
	 */
	public IArtifact createArtifact(File artifact) throws InvalidArtifactException;

	/**
	 * Returns the file extension this factory handles, without the leading dot (e.g. "zip").
	 * @return The handled file extension
	 */
	public String getFileExtension();
}
