/*
 * Fragment describing a toolchain, which requires architecture and endianness keys and exposes
 * them through getters.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.InvalidArtifactException;

import java.util.Properties;

public class Toolchain extends Fragment
{
	public static final String ARCHITECTURE_PROPERTY = "architecture";
	public static final String ENDIANNESS_PROPERTY = "endianness";
	
	public Toolchain (Properties properties)
			throws InvalidArtifactException
	{
		super (properties);
	}

	/**
	 * This override doesn't call the base check, so only architecture and endianness are required
	 * here. If either is missing, construction throws InvalidArtifactException.
	 */
	@Override
	protected void checkMandatoryProperties ()
			throws InvalidArtifactException
	{
		checkMandatoryProperty (ARCHITECTURE_PROPERTY);
		checkMandatoryProperty (ENDIANNESS_PROPERTY);
	}
	
	public String getArchitecture ()
	{
		return getProperty(ARCHITECTURE_PROPERTY);
	}
	
	public String getEndianness ()
	{
		return getProperty(ENDIANNESS_PROPERTY);
	}

	@Override
	protected String toStringType ()
	{
		return "Toolchain";
	}
	
}
