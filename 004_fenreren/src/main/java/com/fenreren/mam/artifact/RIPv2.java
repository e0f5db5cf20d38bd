package com.fenreren.mam.artifact;

import com.fenreren.mam.InvalidArtifactException;

import java.util.Properties;

/**
 * RIP format version 2.
 */
public class RIPv2 extends RIP
{
	/* Directory holding the RIP content */
	protected static final String CONTENT_DIRECTORY_NAME = "content";
	
	/**
	 * Create a new RIPv2
	 * @param properties metadata of the RIP
	 * @throws InvalidArtifactException 
	 */
	public RIPv2 (Properties properties)
		   throws InvalidArtifactException
	{
		super (properties);
	}
	
	/**
	 * Must agree with RIPFactory, which returns 2 when the archive holds a content entry.
	 */
	@Override
	protected int getFormatVersion ()
	{
		return 2;
	}
}
