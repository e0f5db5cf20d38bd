/*
 * Base for artifacts that keep their metadata in a private copy of a Properties map, check
 * required keys while being built, and serve name, version, path, provider and build label from
 * that map. Subclasses supply the type label used by toString and may override or extend the
 * required-key check.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;
import com.fenreren.mam.InvalidArtifactException;
import com.fenreren.util.version.semver.SemVer;

import java.util.Properties;

public abstract class AbstractArtifact
implements IArtifact
{
	public static final String BUILDLABEL_PROPERTY = "buildLabel";
	
	protected final Properties properties;
	
	public AbstractArtifact (Properties properties)
		throws InvalidArtifactException
	{
		// The map is cloned before checking, so the caller's map is untouched and later edits to
		// it don't reach the artifact. Because the check is called here, a subclass override runs
		// before the subclass constructor body.
		this.properties = (Properties) properties.clone ();
		checkMandatoryProperties ();
	}
	
	protected void checkMandatoryProperties ()
		  throws InvalidArtifactException
	{
		// Check mandatory properties
		checkMandatoryProperty ("name");
		checkMandatoryProperty ("version");
		checkMandatoryProperty ("artifact.path");
	}
	
	protected void checkMandatoryProperty (String property)
		  throws InvalidArtifactException
	{
		if (properties.getProperty (property) == null)
			throw new InvalidArtifactException ("no "+property);
	}
	
	/**
	 * Unlike the single-argument form, this fills in the fallback instead of throwing when the key
	 * is absent.
	 */
	protected void checkMandatoryProperty (String property, String fallback)
	{
		if (properties.getProperty (property) == null)
			properties.put (property, fallback);
	}
	
	@Override
	public String getName ()
	{
		return properties.getProperty ("name");
	}

	@Override
	public SemVer getVersion ()
	{
		// Parsed again on every call, since the map holds only the string.
		return SemVer.valueOf (properties.getProperty ("version"));
	}

	@Override
	public String getArtifactPath ()
	{
		return properties.getProperty ("artifact.path");
	}

	@Override
	public String getProvider ()
	{
		return properties.getProperty ("provider", "unknown");
	}
	
	public String getBuildLabel ()
	{
		return properties.getProperty(BUILDLABEL_PROPERTY, "?");
	}

	@Override
	public String getProperty (String property)
	{
		return properties.getProperty (property);
	}
	
	@Override
	public Properties getProperties ()
	{
		// Returns a clone, so callers can change the returned map without altering this artifact.
		return (Properties) properties.clone ();
	}

	protected abstract String toStringType ();
	
	@Override
	public String toString ()
	{
		return String.format ("[%s] %s-%s (%s)",
				toStringType(),
				getName(), getVersion(), getProvider());
	}
}
