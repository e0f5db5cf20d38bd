/*
 * Writes an artifact's metadata, without artifact.path, into release.properties inside the
 * artifact's directory. It then zips that directory into the destination file, replacing any
 * existing file there.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;
import com.fenreren.mam.IArtifactPackager;
import com.fenreren.util.ZIPToolBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * RIP Packager delivered with a Manager.
 * TODO Consider moving this class to ant package
 */
public class FragmentPackager
	implements IArtifactPackager
{
	@Override
	public void doPackage (IArtifact artifact, File dest)
		throws IOException
	{		
		// Fixed to true, so an existing destination is always deleted before the new file is
		// created.
		boolean overwrite = true;
		
		// The destination must name a file; missing parent directories are created.
		if (dest.isDirectory())
			throw new IllegalArgumentException ();
		
		File destdir = dest.getParentFile();
		if (!destdir.exists ())
		{
			destdir.mkdirs ();
		}
		
		if (dest.exists ())
		{
			if (!overwrite)
				throw new IllegalArgumentException ();
			else
				dest.delete ();
		}
		
		dest.createNewFile ();
		
		/*
		 * Build release.properties
		 */
		Properties properties = artifact.getProperties();
		// The local source path is left out of the stored metadata; the source directory is still
		// found through the artifact's own property below.
		properties.remove ("artifact.path");
		
		File input = new File (artifact.getProperty("artifact.path"));
		File releaseProperties = new File (input, "release.properties");
		releaseProperties.createNewFile ();
		
		final OutputStream releasePropertiesOS = new FileOutputStream (releaseProperties);
		
		try
		{
			properties.store (releasePropertiesOS, null);
		}
		finally
		{
			if (releasePropertiesOS != null)
				releasePropertiesOS.close ();
		}
		
		// Runs after the stream is closed, so the archive holds the complete release.properties.
		ZIPToolBox.compress (input, dest, true);
	}

	@Override
	public Class<Fragment> getManagedType ()
	{
		return Fragment.class;
	}
}
