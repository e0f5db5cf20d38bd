package com.fenreren.mam;

import com.fenreren.mam.artifact.FragmentFactory;
import com.fenreren.util.FileToolBox;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Helper to create IArtifact from a provided file or directory.
 * 
 * 
 *
 */
public final class ArtifactFactory {

	private ArtifactFactory() {
		// not for instantiation
	}
	
	/**
	 * Keyed by file extension; a later factory for the same extension replaces the earlier one.
	 */
	private static Map<String, IArtifactFactory> factories = new HashMap<String, IArtifactFactory>();

	static {
		ServiceLoader<IArtifactFactory> serviceLoader = ServiceLoader.load(IArtifactFactory.class);
		Iterator<IArtifactFactory> it = serviceLoader.iterator();
		while (it.hasNext())
			ArtifactFactory.addFactory(it.next());
	}
	
	/**
	 * Creates an IArtifact from a given File or directory.
	 * @param artifact The artifact as a file or a directory
	 * @return A new instance of IArtifact, according to artifact type
	 * @throws NoFactoryException When no factory could be found for the given artifact
	 * @throws InvalidArtifactException The artifact is invalid (missing manifest, ...)
	 */
	public static IArtifact getArtifact(File artifact) throws NoFactoryException, InvalidArtifactException {
		IArtifactFactory factory = null;
		// A path that is neither a file nor a directory, such as one that does not exist, gets no
		// factory and raises NoFactoryException.
		if (artifact.isFile()) {
			factory = factories.get(FileToolBox.getFileExtension(artifact));
		} else if (artifact.isDirectory()) { // check for a directory
			// Directories always get a new FragmentFactory; the registered factories are not
			// consulted.
			factory = new FragmentFactory();
		}
		if (factory == null) {
			throw new NoFactoryException(artifact.toString());
		}
		return factory.createArtifact(artifact);
	}

	/**
	 * Adds a new IArtifactFactory for the given file extension in the factories
	 * @param factory The factory to add 
	 */
	public static void addFactory(IArtifactFactory factory) {
		factories.put(factory.getFileExtension(), factory);
	}
}
