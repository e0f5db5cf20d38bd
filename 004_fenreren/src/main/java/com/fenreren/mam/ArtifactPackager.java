package com.fenreren.mam;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Found a packager by looking at artifact type and uses it to 
 * transform an IArtifact into the targeted destination (usually a file)
 * 
 * Usage:
 * IArtifact myArtifact = ArtifactFactory.getArtifact(someFile);
 * ArtifactPackager.doPackage(myArtifact, new File("/path/to/destination.fip"));
 * 
 *
 */
public final class ArtifactPackager {

	private ArtifactPackager() {
		// not for instantiation
	}
	
	/**
	 * Keyed by managed artifact class; a later packager for the same type replaces the earlier
	 * one.
	 */
	private static Map<Class<? extends IArtifact>, IArtifactPackager> packagers = new HashMap<Class<? extends IArtifact>, IArtifactPackager>();

	static {
		// Service providers are loaded once, when this class is first initialized.
		ServiceLoader<IArtifactPackager> serviceLoader = ServiceLoader.load(IArtifactPackager.class);
		Iterator<IArtifactPackager> it = serviceLoader.iterator();
		while (it.hasNext())
			ArtifactPackager.addPackager(it.next());
	}
	
	/**
	 * Package an artifact to a file or a directory
	 * @param artifact The artifact as IArtifact
	 * @param destination The destination of the packaging
	 * @throws NoPackagerException No packager could be found for this artifact type
	 * @throws IOException
	 */
	public static void doPackage(IArtifact artifact, File destination) throws NoPackagerException, IOException {
		// Matches the exact runtime class, so a subclass of a managed type finds no packager.
		IArtifactPackager packager = packagers.get(artifact.getClass());
		if (packager == null) {
			throw new NoPackagerException(artifact.toString());
		}
		packager.doPackage(artifact, destination);
	}

	/**
	 * Add a new IArtifactPackager into the packagers list. 
	 * @param packager The new IArtifactPackager to add in the packagers list
	 */
	public static void addPackager(IArtifactPackager packager) {
		packagers.put(packager.getManagedType(), packager);
	}
}
