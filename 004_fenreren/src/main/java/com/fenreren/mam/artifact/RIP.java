package com.fenreren.mam.artifact;

import com.fenreren.mam.InvalidArtifactException;

import java.util.Properties;

/**
 * This is only a regular fragment which happen to contain
 * a platform content.
 */
public abstract class RIP
	extends Fragment
{
	/**
	 * The major version of this property selects RIPv1 or RIPv2 in RIPFactory.
	 */
	protected static String RIP_FORMAT_VERSION_PROPERTY = "ripFormatVersion";
	
	/**
	 * Create a new instance of RIP from the provided metadata.
	 */
	public RIP (Properties properties)
		throws InvalidArtifactException
	{
		super (properties);
	}
	
	@Override
	public String toString ()
	{
		return String.format ("[%s] %s-%s (%s)",
					toStringType(),
					getName(), getVersion(), getProvider());
	}

	@Override
	protected String toStringType ()
	{
		// For example, "RIPv2", which gives "[RIPv2] name-version (provider)".
		return "RIPv"+getFormatVersion();
	}
	
	protected abstract int getFormatVersion ();
}
