package com.fenreren.mam;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Provides some easy to use functions to deploy an IArtifact.
 * 
 *
 */
public final class ArtifactDeployer {

	private ArtifactDeployer() {
		// not for instantiation
	}
	
	/**
	 * These maps must be initialized above the static block, because static initializers run in
	 * text order; moved below it, the add* calls would hit a null map.
	 */
	private static Map<Class<? extends IArtifact>, IArtifactInstaller> Installers = new HashMap<Class<? extends IArtifact>, IArtifactInstaller>();
	private static Map<Class<? extends IArtifact>, IArtifactImporter> Importers = new HashMap<Class<? extends IArtifact>, IArtifactImporter>();
	private static Map<Class<? extends IArtifact>, IArtifactCopier> Copiers = new HashMap<Class<? extends IArtifact>, IArtifactCopier>();

	static {
		// Service-provided handlers are registered when this class is first initialized; any later
		// add* call for the same managed type replaces them.
		ServiceLoader<IArtifactInstaller> serviceLoaderInstaller = ServiceLoader.load(IArtifactInstaller.class);
		Iterator<IArtifactInstaller> installerIterator = serviceLoaderInstaller.iterator();
		while (installerIterator.hasNext())
			ArtifactDeployer.addInstaller(installerIterator.next());
		
		ServiceLoader<IArtifactImporter> serviceLoaderImporter = ServiceLoader.load(IArtifactImporter.class);
		Iterator<IArtifactImporter> importerIterator = serviceLoaderImporter.iterator();
		while (importerIterator.hasNext())
			ArtifactDeployer.addImporter(importerIterator.next());
		
		ServiceLoader<IArtifactCopier> serviceLoaderCopier = ServiceLoader.load(IArtifactCopier.class);
		Iterator<IArtifactCopier> copierIterator = serviceLoaderCopier.iterator();
		while (copierIterator.hasNext())
			ArtifactDeployer.addCopier(copierIterator.next());
	}
	
	/**
	 * Imports an artifact in a platform.
	 * @param artifact The artifact to import
	 * @param platform The platform to import the artifact
	 * @param excludes The excludes used for the import (can be null)
	 * @param moduleName The module name used for the import (can be null)
	 * @throws NoInstallerException Possible when no installer is defined for this artifact
	 * @throws IOException
	 */
	public static void importArtifact(IArtifact artifact, File platform, List<String> excludes, String moduleName) throws NoInstallerException, IOException {
		// Lookup uses the exact runtime class of the artifact, so a subclass of a managed type
		// finds no handler and gets NoInstallerException.
		IArtifactImporter importer = Importers.get(artifact.getClass());
		if (importer == null) {
			throw new NoInstallerException(artifact.toString());
		}
		
		importer.doImport(artifact, platform, excludes, moduleName);
	}

	/**
	 * Installs an artifact in a platform.
	 * @param artifact The artifact to install
	 * @param platform The platform to install the artifact
	 * @param excludes The excludes used for the installation (can be null)
	 * @throws NoInstallerException Possible when no installer is defined for this artifact
	 * @throws IOException
	 */
	public static void install(IArtifact artifact, File platform, List<String> excludes) throws NoInstallerException, IOException {
		IArtifactInstaller installer = Installers.get(artifact.getClass());
		if (installer == null) {
			throw new NoInstallerException(artifact.toString());
		}
		
		installer.doInstall(artifact, platform, excludes);
	}

	/**
	 * Copies an artifact inside a directory.
	 * @param artifact The artifact to copy
	 * @param destdir The directory to place the artifact
	 * @param excludes The excludes used for the copy operation (can be null)
	 * @throws NoInstallerException Possible when no installer is defined for this artifact
	 * @throws IOException
	 */
	public static void copy(IArtifact artifact, File destdir, List<String> excludes) throws NoInstallerException, IOException {
		// Copying has its own registry, so an artifact type can be installable yet have no copier.
		IArtifactCopier copier = Copiers.get(artifact.getClass());
		if (copier == null) {
			throw new NoInstallerException(artifact.toString());
		}
		
		copier.doCopy(artifact, destdir, excludes);
	}

	/**
	 * Adds a new IArtifactInstaller for a specific kind of IArtifact.
	 * @param installer The new installer to register
	 */
	public static void addInstaller(IArtifactInstaller installer) {
		// One handler per managed type: HashMap.put replaces an earlier registration for the same
		// type, so the last one added wins.
		Installers.put(installer.getManagedType(), installer);
	}

	/**
	 * Adds a new IArtifactImporter for a specific kind of IArtifact.
	 * @param importer The new importer to register
	 */
	public static void addImporter(IArtifactImporter importer) {
		Importers.put(importer.getManagedType(), importer);
	}

	/**
	 * Adds a new IArtifactCopier for a specific kind of IArtifact.
	 * @param copier The new copier to register
	 */
	public static void addCopier(IArtifactCopier copier) {
		Copiers.put(copier.getManagedType(), copier);
	}
}
