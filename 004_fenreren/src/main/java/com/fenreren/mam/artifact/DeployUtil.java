/*
 * Puts an artifact's content into a target directory. An archive file is extracted through
 * ZIPToolBox, and a directory is copied child by child. Both routes take an optional subdirectory
 * and exclusion patterns.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;
import com.fenreren.util.FileToolBox;
import com.fenreren.util.ZIPToolBox;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DeployUtil {

	public static void deployArtifact (IArtifact artifact,
									   File destdir, 
									   List<String> excludes)
		   throws IOException
	{
		deployArtifact (artifact, destdir, excludes, null);
	}
	
	public static void deployArtifact (IArtifact artifact,
									   File destdir,
									   List<String> excludes,
									   String subdir) 
		   throws IOException
	{
		// A path that is neither a file nor a directory, such as one that no longer exists, ends
		// in IllegalArgumentException.
		File artifactPath = new File(artifact.getArtifactPath());
		if (artifactPath.isFile ())
			ZIPToolBox.extract (artifactPath, destdir, true, excludes, subdir);
		else if (artifactPath.isDirectory ())
		{
			// With a subdir, only that subdirectory's children are copied, for example content
			// inside a RIPv2 directory.
			if (subdir != null)
				artifactPath = new File (artifactPath, subdir);
			File[] children = artifactPath.listFiles();
			// listFiles returns null when the path isn't a readable directory, for example a
			// missing subdir.
			if (children == null)
				throw new IllegalArgumentException ("Not a readable directory: " + artifactPath);
			for (File child : children)
			{
				FileToolBox.copyRecursive (child, destdir, true, excludes);
			}
		}
		else
			throw new IllegalArgumentException ();
	}

}
