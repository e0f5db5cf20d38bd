/*
 * Builds and caches the workbench extension API for one jar and for sibling jars whose names start
 * with that jar's base name. getExtensionAPI reads an ExtensionModel from each jar. A jar with an
 * entry point has that class created from its own loader, and the instances are wrapped, with one
 * loader over all such jars, in a SimpleJPFExtension. Other jars fall back to creating a
 * JPFExtension class. In work-in-progress mode the jars and their .properties files are copied
 * first and the copies are loaded. Two or more results are merged into a CompositeExtensionAPI,
 * and close releases the API and the fallback loaders.
 */
package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.ext.JPFExtensionAPI;
import com.fenreren.microej.workbench.std.filesystem.nodes.extensionlibrary.CompositeExtensionAPI;
import com.fenreren.microej.workbench.std.filesystem.nodes.extensionlibrary.ExtensionModel;
import com.fenreren.microej.workbench.std.filesystem.nodes.extensionlibrary.SimpleJPFExtension;
import com.fenreren.microej.workbench.std.tools.ExternalJarClassLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Abstraction of a ExtensionLibrary.
 */
public class ExtensionLibrary extends MicroEJEntity {

	/**
	 * Cached result of getExtensionAPI. It stays null until a call finds at least one extension,
	 * and later calls then return it without rescanning.
	 */
	private JPFExtensionAPI extensionAPI;
	/**
	 * Loaders created by successful loadOldAPI calls, grown by one slot per success. It is null
	 * until the first success, and close closes each loader.
	 */
	private ExternalJarClassLoader[] loaders;
	
	public ExtensionLibrary(File file) {
		super(file, false);
	}

	public ExtensionLibrary(File file, boolean isWIP) {
		super(file, isWIP);
	}
	
	/**
	 * Reports only whether an API has been cached, so it stays true until getExtensionAPI
	 * succeeds.
	 */
	public boolean isEmpty() {
		if (extensionAPI == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null when the jar does not exist or when no jar yields an extension. A null result
	 * is not cached, so each such call scans again.
	 */
	public JPFExtensionAPI getExtensionAPI() {
		if (extensionAPI != null) {
			return extensionAPI;
		}
		File file = this.file;
		if (!file.exists()) {
			return null;
		}
		ArrayList<File> extensionFilesList = new ArrayList<File>();
		ArrayList<ExtensionModel> extensionModelsList = new ArrayList<ExtensionModel>();
		ArrayList<JPFExtensionAPI> allExtensionsVect = new ArrayList<JPFExtensionAPI>();

		ExtensionModel mainExtension;
		// In work-in-progress mode the copy is loaded, and a sibling .properties with the same
		// base name is copied beside it; for example, lib.jar brings lib.properties along.
		if (isWIP()) {
			final Path propertyFile = file.getParentFile().toPath().resolve(FileToolBox.removeExtension(file)+".properties");

			File copyDir = MicroEJArchitecture.copyJar(file);
			file = copyDir;

			file = MicroEJArchitecture.copyJar(file);

			if (Files.exists(propertyFile)) {
				Path targetPropertyFile = file.getParentFile().toPath().resolve(FileToolBox.removeExtension(file)+".properties");
				// Files.copy without options fails if the target already exists, and any I/O
				// failure is rethrown as an IllegalStateException.
				try {
					Files.copy(propertyFile, targetPropertyFile);
				} catch (IOException ex) {
					throw new IllegalStateException(ex.getMessage(), ex);
				}
			} 

			mainExtension = ExtensionModel.getExtensionModel(file);
		}
		else {
			mainExtension = ExtensionModel.getExtensionModel(file);
		}
		// A main jar with an entry point joins the new-style lists. Otherwise it goes through the
		// JPFExtension fallback and is left out of the shared loader.
		if (mainExtension != null && mainExtension.getExtensionEntryPoint() != null) {
			// We won't load the old API
			extensionFilesList.add(file);
			extensionModelsList.add(mainExtension);
		} else {
			JPFExtensionAPI api = loadOldAPI(file);
			if (api != null) {
				allExtensionsVect.add(api);
			}
		}
		
		// Collect the derivated extensions files
		final String simpleFilenameWithExtension = this.file.getName();
		final String simpleFilename = FileToolBox.removeExtension(simpleFilenameWithExtension);
		final File directory = this.file.getParentFile();
		// Fragments match on prefix and .jar suffix, and the main jar itself is excluded; for
		// lib.jar, both lib-ui.jar and libx.jar match but lib.properties does not.
		File[] derivatedExtensionFiles = directory.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if (name.startsWith(simpleFilename) && name.endsWith(".jar") && !name.equals(simpleFilenameWithExtension)) {
					return true;
				}
				return false;
			}
		});
		// listFiles gives null when the directory cannot be read, and then only the main jar
		// counts.
		if (derivatedExtensionFiles != null) {
			// Sort the files
			Arrays.sort(derivatedExtensionFiles, new Comparator<File>() {
				@Override
				public int compare(File o1, File o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});
			// Copy the file into the new workdir for the architecture
			int nbDerivatedExtensionFiles = derivatedExtensionFiles.length;
			int i = -1;
			while (++i<nbDerivatedExtensionFiles) {
				final File extensionFile = new File(directory, derivatedExtensionFiles[i].getName());
				File copiedFile;
				if(isWIP()) {
					final Path propertyFile = extensionFile.toPath().getParent().resolve(FileToolBox.removeExtension(extensionFile)+".properties");

					copiedFile = MicroEJArchitecture.copyJar(extensionFile);

					if (Files.exists(propertyFile)) {
						Path targetPropertyFile = copiedFile.toPath().getParent().resolve(FileToolBox.removeExtension(copiedFile)+".properties");
						try {
							Files.copy(propertyFile, targetPropertyFile);
						} catch (IOException ex) {
							throw new IllegalStateException(ex.getMessage(), ex);
					
						}
					} 
				}
				else {
					copiedFile = extensionFile;
				}
	
				
				// A fragment without a readable model is logged and skipped, so the rest still
				// load.
				ExtensionModel extensionFragment = ExtensionModel.getExtensionModel(copiedFile);
				if (extensionFragment != null) {
					extensionFilesList.add(copiedFile);
					extensionModelsList.add(extensionFragment);
				} else {
					Activator.log(simpleFilename);
				}
			}
		}
		File[] extensionFiles = extensionFilesList.toArray(new File[extensionFilesList.size()]);
		// One loader spans every new-style jar, the main jar and the fragments, and is passed to
		// SimpleJPFExtension along with the instances.
		ExternalJarClassLoader globalLoader = MicroEJArchitecture.newClassLoader(extensionFiles, getClass().getClassLoader(), false);
	
		ArrayList<Extension> extensions = new ArrayList<Extension>();
		// If a model's entry point cannot be created, the JPFExtension fallback is tried on its
		// archive.
		for (ExtensionModel extensionModel : extensionModelsList) {
			Extension extension = loadExtension(extensionModel);
			if (extension != null) {
				extensions.add(extension);
			} else {
				JPFExtensionAPI api = loadOldAPI(extensionModel.archive);
				if (api != null) {
					allExtensionsVect.add(api);
				}
			}
		}
		int nbNewExtensions = extensions.size();
		if (nbNewExtensions > 0) {
			allExtensionsVect.add(new SimpleJPFExtension(globalLoader, extensions));
		}
		int nbExtensions = allExtensionsVect.size();
		if (nbExtensions == 0) {
			return null;
		}
		
		JPFExtensionAPI result;
		// A single API is returned as it is. Two or more, for example a fallback main jar plus a
		// new-style group, are wrapped in a CompositeExtensionAPI.
		if (nbExtensions == 1) {
			result = allExtensionsVect.get(0);
		} else {
			JPFExtensionAPI[] elements = new JPFExtensionAPI[nbExtensions];
			allExtensionsVect.toArray(elements);
			result = new CompositeExtensionAPI(elements);
		}
		this.extensionAPI = result;
		return this.extensionAPI;
	}
	
	/**
	 * Creates a loader over the one archive and calls the entry-point class's no-arg constructor.
	 * Any Throwable is logged, the loader is closed and null is returned.
	 */
	private Extension loadExtension(ExtensionModel extensionModel) {
		String extensionEntryPoint = extensionModel.getExtensionEntryPoint();
		if (extensionEntryPoint == null) {
			return null;
		}
		ExternalJarClassLoader loader = MicroEJArchitecture.newClassLoader(extensionModel.archive, getClass().getClassLoader());

		try {
			Class<?> c = loader.loadClass(extensionEntryPoint);
			return (Extension) c.newInstance();
		} catch (Throwable e) {
			Activator.log(e);
			MicroEJArchitecture.close(loader);
			return null;
		}
	}
	
	/**
	 * Loads the fixed class JPFExtension, in the package of JPFExtensionAPI, in a new loader over
	 * file. On either failure the loader is closed and null is returned. On success the loader is
	 * kept in loaders for close.
	 */
	private JPFExtensionAPI loadOldAPI(File file) {
		// Create a new classloader
		ExternalJarClassLoader loader = MicroEJArchitecture.newClassLoader(file, getClass().getClassLoader());

		// Create the extension
		Class<?> c;
		try {
			c = loader.loadClass(JPFExtensionAPI.class.getPackage().getName() + '.'
					+ "JPFExtension");
		} catch (Throwable e) {
			Activator.log(e);
			MicroEJArchitecture.close(loader);
			return null;
		}

		// create instance
		JPFExtensionAPI api;
		try {
			api = (JPFExtensionAPI) c.newInstance();
		} catch (Throwable e) {
			Activator.log(e);
			MicroEJArchitecture.close(loader);
			return null;
		}

		// success
		if (loaders == null) {
			loaders = new ExternalJarClassLoader[1];
			loaders[0] = loader;
		} else {
			int nbLoaders = loaders.length;
			// Copies into an array one slot longer, assigned inside the argument, and puts the new
			// loader in the last slot; for example, 2 loaders become 3 with the new one at index
			// 2.
			System.arraycopy(loaders, 0, (loaders = new ExternalJarClassLoader[nbLoaders+1]), 0, nbLoaders);
			loaders[nbLoaders] = loader;
		}
		return api;
	}

	public ClassLoader[] getExtensionLoader() {
		return loaders;
	}
	
	@Override
	public void close() {
		JPFExtensionAPI extensionAPI = this.extensionAPI;
		if (extensionAPI != null) {
			extensionAPI.close();
		}
		ClassLoader[] loaders = this.loaders;
		if (loaders != null) {
			for (ClassLoader cl : loaders) {
				MicroEJArchitecture.close(cl);
			}
		}
	}
}
