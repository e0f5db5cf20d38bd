package com.fenreren.mam;

import com.fenreren.util.version.semver.SemVer;

import java.util.Properties;

/**
 * Representation of an artifact
 *
 */
public interface IArtifact {


	/**
	 * Key for property path to artifact
	 */
	public static final String ARTIFACT_PATH_PROPERTY = "artifact.path";
	/**
	 * Key for the property file extension, to know which kind of artifact it points to.
	 */
	public static final String FILE_EXTENSION_PROPERTY = "extension";
	
	// And all others properties names depending on the IArtifact
	public static final String NAME_PROPERTY = "name";
	/**
	 * These keys also become Ant property names through FragmentInfosTask, e.g. with prefix "frag"
	 * the version is published as "frag.version".
	 */
	public static final String VERSION_PROPERTY = "version";
	public static final String PROVIDER_PROPERTY = "provider";
	
	/**
	 * Returns the name of the artifact (name, a label, ...)
	 * @return The name of the artifact
	 */
	public String getName();
	
	/**
	 * Returns the version of the artifact
	 * @return The version of the artifact
	 */
	public SemVer getVersion();
	
	/**
	 * Returns the provider name
	 * @return The provider name
	 */
	public String getProvider();
		
	/**
	 * Returns the path to the root artifact.
	 * For example: the path to the artifact itself or a path to the fragment directory 
	 * just like the contents of a fip (without the jar files as they are unzipped)
	 * @return The path to the artifact
	 */
	public String getArtifactPath();
	
	/**
	 * Returns the defined value for the provided key.
	 * @param key Key of the requested property
	 * @return Value of the requested property, can be null if it is not defined
	 */
	public String getProperty(String key);
	
	/**
	 * Returns all the defined properties.
	 * This should at least return "artifact.path" and "type".
	 * @return The properties of the artifact (at least "artifact.path" and "type")
	 */
	public Properties getProperties();
}
