package com.fenreren.mam.artifact;

import com.fenreren.mam.InvalidArtifactException;
import com.fenreren.util.version.semver.SemVer;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class RIPFactory extends FragmentFactory
{
	@Override
	public String getFileExtension ()
	{
		return "rip";
	}

	@Override
	protected Fragment newFragment (File artifact, Properties releaseProperties)
			throws InvalidArtifactException
	{
		// A major version of 1 or 2 selects a class. -1 (an unreadable archive) or any other major
		// version is rejected.
		int majorVersion = getMajorFormatVersion(artifact, releaseProperties);
		
		switch (majorVersion)
		{
		case 1: return new RIPv1 (releaseProperties);
		
		case 2: return new RIPv2 (releaseProperties);
		
		default: throw new InvalidArtifactException ("Invalid RIP format ("+artifact+")");
		}
	}

	/**
	 * This method will try to extract format version from:
	 * 1. RIP_FORMAT_VERSION_PROPERTY property 
	 * 2. Existing of a "content" entry in archive (v2)
	 * 3. Else format version will be assumed to be 1.
	 * @return An integer greater than 0 if found, -1 else.
	 */
	private int getMajorFormatVersion (File artifact, Properties releaseProperties)
	{
		// An explicit format property takes precedence over inspecting the archive.
		String version = releaseProperties.getProperty(RIP.RIP_FORMAT_VERSION_PROPERTY);
		if (version != null)
		{
			SemVer semVer = SemVer.valueOf (version);
			return semVer.getMajor ();
		}
		
		ZipFile zip;
		try
		{
			// A path that cannot be opened as a zip, such as a directory, yields -1.
			zip = new ZipFile (artifact);
		}
		catch (ZipException e)
		{
			return -1;
		}
		catch (IOException e)
		{
			return -1;
		}
		
		try
		{
			// A "content" entry in the archive marks format 2. Its absence means format 1.
			if (zip.getEntry ("content") != null)
				return 2;
		}
		finally
		{
			try
			{
				zip.close();
			}
			catch (IOException e)
			{
			}
		}

		return 1;
	}
}
