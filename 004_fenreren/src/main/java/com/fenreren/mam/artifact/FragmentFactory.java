/*
 * Builds an artifact from a file or directory. The release.properties metadata is read from the
 * archive or the directory, then artifact.path and extension are overwritten with the given
 * location and this factory's extension. newFragment turns the result into the object; subclasses
 * change the type built through newFragment and the extension through getFileExtension.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;
import com.fenreren.mam.IArtifactFactory;
import com.fenreren.mam.InvalidArtifactException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FragmentFactory
implements IArtifactFactory
{

	@Override
	public IArtifact createArtifact (File artifact)
		   throws InvalidArtifactException
	{
		Properties releaseProperties;
		
		if (artifact.isFile ())
			releaseProperties = ZIPReleasePropertiesLoader.load (artifact);
		else if (artifact.isDirectory ())
		{
			releaseProperties = new Properties ();
			File releasePropertieFile = new File (artifact, "release.properties");
			InputStream fis = null;
			
			try
			{
				fis = new FileInputStream (releasePropertieFile);
				releaseProperties.load (fis);
			}
			catch (FileNotFoundException e)
			{
				// A directory without release.properties is not accepted as an artifact.
				throw new InvalidArtifactException ("No release.properties found", e);
			}
			catch (IOException e) 
			{
				throw new InvalidArtifactException (e);
			}
			finally
			{
				// Errors while closing are ignored once loading has finished or failed.
				if (fis != null)
					try {fis.close();} catch (IOException e) {}
			}
		}
		else
			throw new InvalidArtifactException (artifact+" doesn't exists.");
		
		// These replace any values for the same keys stored in release.properties.
		releaseProperties.setProperty ("artifact.path", artifact.getAbsolutePath());
		releaseProperties.setProperty ("extension", getFileExtension());
		
		return newFragment (artifact, releaseProperties);
	}

	protected Fragment newFragment (File artifact, Properties releaseProperties)
			throws InvalidArtifactException
	{
		return new Fragment (releaseProperties);
	}

	@Override
	public String getFileExtension ()
	{
		return "zip"; 
	}

}
