/*
 * Resolves a project's "addon-processor" Ivy dependencies and downloads each resolved revision
 * into a file cache keyed by the revision string. It then loads AddonProcessor services from the
 * jars in that cache folder. retrieveAddonsKeys has to run for a key before getAddonProcessors,
 * which only reads what the cache already holds. On the first load for a key, .adp archives are
 * unpacked, one URLClassLoader is built over the folder's jars, and both the loader and the
 * processor list are kept in maps for the provider's lifetime.
 */
package com.fenreren.tools.addonprocessor;

import com.fenreren.tools.addonprocessor.util.FileToolBox;
import com.fenreren.tools.ivy.IvyEngine;
import com.fenreren.tools.ivy.IvyEngineException;
import com.fenreren.tools.ivy.IvyProject;
import com.fenreren.tools.ivy.option.IvyRetrieveOptions;

import ej.tool.addon.AddonProcessor;
import ej.tool.addon.JavaProject;
import ej.tool.addon.util.Message;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.report.ResolveReport;

public class IvyAddonProcessorProvider implements AddonProcessorProvider{

	private static final String JAR_FILE_EXTENSION = ".jar";

	/**
	 * Only jars at the top level of an addon folder go on its class path.
	 */
	private static final FilenameFilter JAR_FILENAME_FILTER = new SuffixFileFilter(JAR_FILE_EXTENSION);

	private final FileCache cache;

	/**
	 * Matches .adp archives, which are unpacked into their addon folder on the first load.
	 */
	private final FilenameFilter addonProcessorFileFilter;

	/**
	 * One class loader per addon key, reused on later loads so classes are defined once.
	 */
	private final Map<String, ClassLoader> classlooaders;

	/**
	 * Processor lists per addon key. Once a key is stored it is never reloaded, even if its cache
	 * folder changes.
	 */
	private final Map<String, List<AddonProcessor>> processors;

	/**
	 * Optional report passed to IvyProject. It is null when the one-argument constructor is used.
	 */
	private final ResolveReport resolveReport;

	public IvyAddonProcessorProvider(File cacheDir) throws IOException {
		this(cacheDir, null);
	}

	/**
	 * @param cacheDir
	 * @param resolveReport
	 * @throws IOException
	 */
	public IvyAddonProcessorProvider(File cacheDir, ResolveReport resolveReport) throws IOException {
		cache = new FileCache(cacheDir);

		addonProcessorFileFilter = new SuffixFileFilter(".adp");

		classlooaders = new HashMap<String, ClassLoader>();
		processors = new HashMap<String, List<AddonProcessor>>();

		this.resolveReport = resolveReport;
	}

	@Override
	public synchronized List<AddonProcessor> getAddonProcessors(JavaProject project, String addonKey)
			throws IOException {
		List<AddonProcessor> cachedProcessors;
		// The first request for a key builds its class loader and lists its processors. Later
		// requests return the stored list.
		synchronized (processors) {
			if (!processors.containsKey(addonKey)) {
				// getClassLoader returns null when the key is not in the cache, and
				// ServiceLoader.load then searches the system class loader.
				ClassLoader addonClassLoader = getClassLoader(project, addonKey);
				// parse plugins
				cachedProcessors = listAddonProcessor(addonClassLoader);

				processors.put(addonKey, cachedProcessors);
			}
			// Both the new and the cached path return the list instance held in the map.
			cachedProcessors = processors.get(addonKey);
		}
		return cachedProcessors;
	}

	@Override
	public Set<String> retrieveAddonsKeys(JavaProject project) throws IOException {
		Set<String> addonKeys = new HashSet<String>();
		try {
			IvyProject ivyProject = new IvyProject(project.getIvyModule(), resolveReport);
			// Only dependencies in the "addon-processor" configuration are treated as addons.
			List<ModuleRevisionId> addonDependencies = ivyProject.getDependencies("addon-processor");

			for (ModuleRevisionId addonMRID : addonDependencies) {
				// Keys are resolved revision strings, so two dependencies resolving to the same
				// revision give one key.
				String cacheKey = retrieveAndCacheAddonModule(project, ivyProject.getInfo(), addonMRID);
				addonKeys.add(cacheKey);
			}
		} catch (IvyEngineException e) {
			// Ivy failures are wrapped unchecked because the interface method declares only
			// IOException.
			throw new RuntimeException(e);
		}
		return addonKeys;
	}

	protected List<AddonProcessor> listAddonProcessor(ClassLoader classLoader) throws IOException {
		// ServiceLoader reads the AddonProcessor service entries visible from this loader.
		// Instances are created as the iterator advances, so a broken entry fails inside the loop.
		ServiceLoader<AddonProcessor> processors = ServiceLoader.load(AddonProcessor.class, classLoader);
		Iterator<AddonProcessor> iterator = processors.iterator();
		List<AddonProcessor> cachedProcessors = new LinkedList<AddonProcessor>();
		while (iterator.hasNext()) {
			AddonProcessor processor = iterator.next();
			cachedProcessors.add(processor);
		}
		return cachedProcessors;
	}

	public synchronized String retrieveAndCacheAddonModule(JavaProject project, ModuleDescriptor moduleDescriptor,
			ModuleRevisionId addonMRID)
			throws IvyEngineException, IOException {

		// find ivy revision to download
		String projectName = project.getProjectFolder().getName();
		Message.getDefaultLogger().debug(String.format("[%s:adp] Found addon %s", projectName, addonMRID));

		// Maps the requested module id to the revision actually found. The log below reports this
		// as "Resolve X to Y".
		final ModuleDescriptor foundDescriptor = IvyEngine.getIvyEngine().findRevision(moduleDescriptor, addonMRID);
		if (foundDescriptor == null) {
			throw new IvyEngineException(String.format("Cannot find revision of module %s", addonMRID));
		}

		ModuleRevisionId revision = foundDescriptor.getModuleRevisionId();

		Message.getDefaultLogger()
		.debug(String.format("[%s:adp] Resolve addon %s to %s ", projectName, addonMRID, revision));

		// download the module unless it is already cached
		String cacheKey;
		synchronized (cache) {
			// The key comes from the resolved revision, not the requested one, so requests
			// resolving alike share one cache entry.
			cacheKey = getCacheKey(revision);
			if (!cache.exists(cacheKey)) {
				// The cache directory exists before the download starts. On an Ivy failure it is
				// removed, so a half-filled folder is never taken as cached.
				File cachedFolder = cache.storeDirectory(cacheKey);
				try {
					// download
					final IvyEngine _ivyEngine = IvyEngine.getIvyEngine();
					IvyRetrieveOptions retrieveOptions = new IvyRetrieveOptions();
					_ivyEngine.retrieve(revision, cachedFolder, retrieveOptions);

					Message.getDefaultLogger()
					.debug(String.format("[%s:adp] Retrieve %s to %s", projectName, revision, cachedFolder));
				} catch (IvyEngineException e) {
					cache.remove(cacheKey);
					throw e;
				}
			} else {
				Message.getDefaultLogger().debug(String.format("[%s:adp] Use the cached %s (%s)", projectName,
						revision, cache.get(cacheKey)));
			}

		}

		return cacheKey;
	}

	private String getCacheKey(ModuleRevisionId mrid) {
		// The revision's string form serves as both the cache entry name and the map key.
		return mrid.toString();
	}

	private ClassLoader getClassLoader(JavaProject project, String addonKey) throws IOException {
		if (classlooaders.containsKey(addonKey))
			return classlooaders.get(addonKey);
		else {
			// Only addons already placed in the cache by retrieveAndCacheAddonModule can be
			// loaded.
			if (!cache.exists(addonKey))
				return null;

			File addonDirectory = cache.get(addonKey);
			// Unpacking happens before the jar listing, so jars inside .adp archives are included.
			unzipAddonProcessor(addonDirectory);

			File[] jarFiles = addonDirectory.listFiles(JAR_FILENAME_FILTER);

			URL[] jarUrls = getURLs(jarFiles);
			Message.getDefaultLogger()
			.debug(MessageFormat.format("[{0}:adp] Loading {1} from classloader : {2} ",
					project.getProjectFolder().getName(),
					addonKey, Arrays.asList(jarUrls)));
			// The parent is the loader of AddonProcessor, so loaded processors implement the same
			// interface class the host uses.
			ClassLoader classLoader = new URLClassLoader(jarUrls, AddonProcessor.class.getClassLoader());
			classlooaders.put(addonKey, classLoader);
			return classLoader;
		}
	}

	private void unzipAddonProcessor(File addonDirectory) throws IOException {

		/* check *.adp files */
		File[] addonProcessorFiles = addonDirectory.listFiles(this.addonProcessorFileFilter);
		// Each archive is extracted into its own folder and then deleted, so a later load does not
		// unpack it again.
		for (File addonProcessorFile : addonProcessorFiles) {
			FileToolBox.unzip(addonProcessorFile, addonDirectory);
			Files.delete(addonProcessorFile.toPath());
		}
	}

	private URL[] getURLs(File[] files) throws MalformedURLException {
		URL[] urls = new URL[files.length];
		for (int i = 0; i < files.length; i++) {
			// Going through toURI escapes characters such as spaces in the file: URL.
			urls[i] = files[i].toURI().toURL();
		}
		return urls;
	}
}
