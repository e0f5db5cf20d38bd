package com.fenreren.mam.artifact;

import com.fenreren.mam.InvalidArtifactException;

import java.util.Properties;

/**
 * Any type of resource file may be described in an artifact
 * which isn't corresponding to specific types such as
 * a toolchain or a platform.
 * A Fragment is mainly an installed or to install resource 
 * that we want to manage against.
 */
public class Fragment extends AbstractArtifact
{
	/**
	 * Creates a new fragment from the provided metadata.
	 * 
	 * @param properties metadata of the fragment. Mandatory properties are "name", "version" and "artifact.path".
	 * @throws InvalidArtifactException metadata verification failed.
	 * @see AbstractArtifact
	 */
	public Fragment (Properties properties)
		throws InvalidArtifactException
	{
		// Only the base checks apply here: name, version and artifact.path must be present.
		super (properties);
	}

	/**
	 * Gives output such as "[Fragment] core-1.2.0 (unknown)" when no provider is set.
	 */
	@Override
	protected String toStringType ()
	{
		return "Fragment";
	}

}
