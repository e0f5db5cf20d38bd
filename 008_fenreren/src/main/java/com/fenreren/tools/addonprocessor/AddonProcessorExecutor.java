package com.fenreren.tools.addonprocessor;

import com.fenreren.tools.addonprocessor.util.FileToolBox;
import com.fenreren.tools.ivy.IvyEngine;
import com.fenreren.tools.ivy.IvyEngineException;
import com.fenreren.tools.ivy.IvyProject;
import com.fenreren.tools.ivy.option.IvyRetrieveOptions;

import ej.tool.addon.AddonProcessor;
import ej.tool.addon.Delta;
import ej.tool.addon.FolderKind;
import ej.tool.addon.JavaProject;
import ej.tool.addon.Marker;
import ej.tool.addon.util.Message;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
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

/**
 * This class allows to execute Addon Processors for a {@link JavaProject}.<br/>
 */
public class AddonProcessorExecutor {

	/**
	 * This field defines the name of the folder where the plugins will generate their code.
	 */
	public static final String GENERATED_SOURCE_FOLDER_PREFIX = "src-adpgenerated";

	/**
	 * This field define the name pattern for the folder where the plugins will generate their code.
	 */
	private static final String GENERATED_SOURCE_FOLDER_PATTERN = GENERATED_SOURCE_FOLDER_PREFIX + "/%s/java";

	/**
	 * The file extension used for JAR files.
	 */
	private static final String JAR_FILE_EXTENSION = ".jar";

	/**
	 * The {@link FilenameFilter} used for JAR files.
	 */
	private static final FilenameFilter JAR_FILENAME_FILTER = new SuffixFileFilter(JAR_FILE_EXTENSION);

	/**
	 * The Addon Processor cache. Put the Ivy parts of the processors in it.
	 */
	private final FileCache _cache;

	/**
	 * The filter to get Addon packaged files.<br>
	 * The current filter accept {@code files} with the {@code .adp} extension.
	 */
	private final FilenameFilter _addonProcessorFileFilter;

	/**
	 * The addon processors loaded with the Java ServiceLoader, per addon key.
	 */
	private final Map<String, List<AddonProcessor>> _processors;

	/**
	 * The ClassLoaders dedicated to the Addon Processors, per addon key.
	 */
	private final Map<String, ClassLoader> _classlooaders;

	/**
	 * Builds a thread safe Addon Executor Processor.<br/>
	 * The given {@link File cache directory} will be used to store the Ivy part of the Addon (jar/zip).<br/>
	 * The cache must not be use by other thread during the life of this processor.
	 * 
	 * @param cacheDir
	 *            a directory for the current processor cache.
	 */
	public AddonProcessorExecutor(File cacheDir) throws IllegalArgumentException, IOException {
		// Building the cache reloads any entries already on disk, so addons retrieved by an
		// earlier executor on the same directory are reused without a new Ivy retrieve.
		_cache = new FileCache(cacheDir);
		_addonProcessorFileFilter = new SuffixFileFilter(".adp");
		_processors = new HashMap<>();
		_classlooaders = new HashMap<>();
	}

	/**
	 * Runs the addon processors of the project.<br>
	 * The generated folders are created in the project folder.
	 * 
	 * @param project
	 *            the project to process.
	 * @param deltas
	 *            the project deltas
	 * @param isIncremental
	 *            whether the processors are run incrementally or from scratch.
	 * @return the outputs of the processors.
	 */
	public List<AddonProcessorExecutorOutput> execute(JavaProject project, List<Delta> deltas, boolean isIncremental)
			throws Exception {
		return execute(project, project.getProjectFolder(), null, deltas, isIncremental);
	}

	/**
	 * Runs the addon processors of the project.<br>
	 * The generated folders are created in the project folder.
	 * 
	 * @param project
	 *            the project to process.
	 * @param resolveReport
	 *            the resolve report.
	 * @param deltas
	 *            the project deltas
	 * @param isIncremental
	 *            whether the processors are run incrementally or from scratch.
	 * @return the outputs of the processors.
	 */
	public List<AddonProcessorExecutorOutput> execute(JavaProject project, ResolveReport resolveReport,
			List<Delta> deltas, boolean isIncremental) throws Exception {
		return execute(project, project.getProjectFolder(), resolveReport, deltas, isIncremental);
	}

	/**
	 * Runs the addon processors of the project.<br>
	 * The generated folders are created in a specific folder.
	 *
	 * @param project
	 *            the project to process.
	 * @param outputFolderRoot
	 *            the folder to be the root of the added source folders
	 * @param deltas
	 *            the project deltas
	 * @param isIncremental
	 *            whether the processors are run incrementally or from scratch.
	 * @return the outputs of the processors.
	 */
	public List<AddonProcessorExecutorOutput> execute(JavaProject project, File outputFolderRoot, List<Delta> deltas,
			boolean isIncremental) throws Exception {
		return execute(project, outputFolderRoot, null, deltas, isIncremental);
	}

	/**
	 * Runs the addon processors of the project.<br>
	 * The generated folders are created in a specific folder.
	 * 
	 * @param project
	 *            the project to process.
	 * @param outputFolderRoot
	 *            the folder to be the root of the added source folders
	 * @param resolveReport
	 *            the resolve report.
	 * @param deltas
	 *            the project deltas
	 * @param isIncremental
	 *            whether the processors are run incrementally or from scratch.
	 * @return the outputs of the processors.
	 */
	public List<AddonProcessorExecutorOutput> execute(JavaProject project, File outputFolderRoot,
			ResolveReport resolveReport, List<Delta> deltas, boolean isIncremental) throws Exception {
		// Every delta is logged, including those that no processor's filter accepts later.
		Message.getDefaultLogger().debug("[" + project.getProjectFolder().getName() + ":adp] Trigged by deltas");
		for (Delta delta : deltas) {
			Message.getDefaultLogger().debug("\t" + delta.getDeltaKind().toString() + " " + delta.getDelta());
		}

		List<AddonProcessorExecutorOutput> next = new LinkedList<>();

		// resolveReport may be null; the two overloads without a report pass null here.
		IvyProject ivyProject = new IvyProject(project.getIvyModule(), resolveReport);

		/*
		 * Retrieve all addons for the project.
		 */
		List<ModuleRevisionId> addonDependencies = ivyProject.getDependencies("addon-processor");
		// Keys are built from the resolved revision, and a Set is used, so two dependencies that
		// resolve to the same revision run that addon only once. A HashSet gives no order, so
		// addons run in no fixed order.
		Set<String> addonKeys = retrieveAddons(project, ivyProject.getInfo(), addonDependencies);

		/*
		 * Run the processors
		 */
		for (String addonKey : addonKeys) {
			// Outputs are appended in the order addons and their processors run; skipped
			// processors add nothing.
			List<AddonProcessorExecutorOutput> runAllProcessors = runAllProcessors(project, outputFolderRoot, deltas,
					isIncremental, addonKey);
			next.addAll(runAllProcessors);
		}

		return next;
	}

	/**
	 * Run all Addon processors of the given addon.
	 * 
	 * @param project
	 *            the project to process.
	 * @param outputFolderRoot
	 *            the folder to be the root of the added source folders
	 * @param deltas
	 *            the project deltas
	 * @param isIncremental
	 *            whether the processors are run incrementally or from scratch.
	 * @param addonKey
	 *            The addon key used to find the addon in the internal cache.
	 * @return the outputs of the processors.
	 */
	private List<AddonProcessorExecutorOutput> runAllProcessors(JavaProject project, File outputFolderRoot,
			List<Delta> deltas, boolean isIncremental, String addonKey) throws Exception {

		List<AddonProcessorExecutorOutput> nextPluginCalls = new LinkedList<>();

		/*
		 * Get the Java project processors if already cached. Otherwise put into cache.
		 */
		synchronized (_processors) {
			// Processors for a key are loaded once and reused on every later call for the lifetime
			// of this executor, so any state they keep carries over between runs.
			if (!_processors.containsKey(addonKey)) {
				// A key missing from the cache gives an empty result for that addon rather than an
				// error.
				if (!_cache.exists(addonKey)) {
					return nextPluginCalls;
				}
				File addonDirectory = _cache.get(addonKey);

				/*
				 * Unzip it
				 */
				unzipAddonProcessor(addonDirectory);

				// Only jars at the top level of the addon directory are put on the class path;
				// jars in subfolders are not seen.
				File[] jarFiles = addonDirectory.listFiles(JAR_FILENAME_FILTER);
				URL[] jarUrls = getURLs(jarFiles);

				Message.getDefaultLogger().debug(MessageFormat.format("[{0}:adp] Loading {1} from classloader : {2} ",
						project.getProjectFolder().getName(), addonKey, Arrays.asList(jarUrls)));

				// The parent is the loader of AddonProcessor, so providers implement the same
				// interface class as this executor. With another parent, the ServiceLoader results
				// could not be used as AddonProcessor.
				URLClassLoader addonClassLoader = new URLClassLoader(jarUrls,
						AddonProcessor.class.getClassLoader());
				ServiceLoader<AddonProcessor> processors = ServiceLoader.load(AddonProcessor.class, addonClassLoader);

				/*
				 * Collect processors
				 */
				Iterator<AddonProcessor> iterator = processors.iterator();
				// Iterating the ServiceLoader creates each provider. If one provider fails, the
				// error leaves before the put below, so nothing is cached for this key and the
				// next call tries again.
				List<AddonProcessor> cachedProcessors = new LinkedList<>();
				while (iterator.hasNext()) {
					AddonProcessor processor = iterator.next();
					cachedProcessors.add(processor);
				}
				_processors.put(addonKey, cachedProcessors);
				_classlooaders.put(addonKey, addonClassLoader);
			}
		}
		// The processors run after the lock is released, so one slow processor does not block the
		// loading of other addons.
		List<AddonProcessor> processors;
		synchronized (_processors) {
			processors = _processors.get(addonKey);
		}
		Message.getDefaultLogger().debug("[" + project.getProjectFolder().getName() + ":adp] Start run " + addonKey);

		for (AddonProcessor processor : processors) {
			AddonProcessorExecutorOutput output = runSingleProcessor(project, outputFolderRoot, deltas, processor,
					isIncremental);
			// A null output means that none of the deltas passed this processor's filter.
			if (output != null) {
				nextPluginCalls.add(output);
			}
		}
		Message.getDefaultLogger().debug("[" + project.getProjectFolder().getName() + ":adp] End run " + addonKey);
		return nextPluginCalls;
	}

	/**
	 * Retrieve the given addon in the cache.<br>
	 * If not found, use the Ivy engine to resolve and retrieve the addon in the cache.
	 * 
	 * @param project
	 *            the project.
	 * @param moduleDescriptor
	 *            the module descriptor using the addon.
	 * @param addons
	 *            the list of addon to resolve and retrieve in the cache.
	 * @return a list of all cache keys used to populate the addons in the cache. A cache key identify an addon.
	 * @throws IOException
	 *             if an I/O error occurs.
	 * @throws IvyEngineException
	 *             if an addon revision cannot be found or retrieved.
	 */
	private Set<String> retrieveAddons(JavaProject project, ModuleDescriptor moduleDescriptor,
			List<ModuleRevisionId> addons) throws IvyEngineException, IOException {
		Set<String> addonKeys = new HashSet<>();

		String projectName = project.getProjectFolder().getName();
		for (ModuleRevisionId addonMRID : addons) {
			Message.getDefaultLogger().debug("[" + projectName + ":adp] Found addon " + addonMRID);

			/*
			 * find precise revision of the addon precised.
			 */
			ModuleDescriptor foundDescriptor = IvyEngine.getIvyEngine().findRevision(moduleDescriptor, addonMRID);
			// One unresolvable addon stops the whole execution, and no addon of the project runs.
			if (foundDescriptor == null) {
				throw new IvyEngineException(String.format("Cannot find revision of module %s", addonMRID));
			}
			Message.getDefaultLogger().debug("[" + projectName + ":adp] Resolve addon " + addonMRID + " to "
					+ foundDescriptor.getModuleRevisionId());

			/*
			 * Put the resolved plugin in the internal cache.
			 */
			synchronized (_cache) {
				// The key comes from the resolved revision, not the requested one, so different
				// requests that resolve to the same revision share one cache entry.
				String cacheKey = getCacheKey(foundDescriptor.getModuleRevisionId());
				if (!_cache.exists(cacheKey)) {
					// The empty directory is registered under the key before the retrieve. A
					// failed retrieve must therefore remove it; otherwise later calls would take
					// it as a cached addon.
					File cachedFolder = _cache.storeDirectory(cacheKey);
					try {
						IvyEngine.getIvyEngine().retrieve(foundDescriptor.getModuleRevisionId(), cachedFolder,
								new IvyRetrieveOptions());
						Message.getDefaultLogger().debug("[" + projectName + ":adp] Retrieve "
								+ foundDescriptor.getModuleRevisionId() + " to " + cachedFolder);
					} catch (IvyEngineException e) {
						/*
						 * Don't keep not existing processors in cache.
						 */
						_processors.remove(cacheKey);
						// Removing the entry lets a later execution retry the retrieve instead of
						// loading an empty folder.
						_cache.remove(cacheKey);
						throw e;
					}
				} else {
					Message.getDefaultLogger().debug("[" + projectName + ":adp] Use the cached "
							+ foundDescriptor.getModuleRevisionId() + " (" + _cache.get(cacheKey) + ")");
				}
				// The key is returned whether the addon was just retrieved or was already cached.
				addonKeys.add(cacheKey);
			}
		}
		return addonKeys;
	}

	/**
	 * Unzip the {@code .adp} files of the given directory into it, then delete them.
	 */
	private void unzipAddonProcessor(File addonDirectory) throws IllegalArgumentException, IOException {
		// Only .adp files at the top level of the directory are extracted; nested ones are left as
		// they are.
		File[] addonProcessorFiles = addonDirectory.listFiles(_addonProcessorFileFilter);
		for (File addonProcessorFile : addonProcessorFiles) {
			FileToolBox.unzip(addonProcessorFile, addonDirectory);
			// Deleting the archive keeps a later load from extracting it again over the extracted
			// files.
			addonProcessorFile.delete();
		}
	}

	/**
	 * Returns the {@link FileCache cache} key related to the given {@link ModuleRevisionId module}.
	 *
	 * @param mrid
	 *            a module to get its key
	 * @return the related module key.
	 */
	private String getCacheKey(ModuleRevisionId mrid) {
		// FileCache uses the key as a file name in the cache directory, and on reload rebuilds
		// keys from file names. The string must stay a valid single path name to be found again.
		return mrid.toString();
	}

	/**
	 * Get the URLs from Files
	 * 
	 * @param files
	 *            the file to get the URLs
	 * @return a new array of URL with same number of elements as in the file array
	 * @throws MalformedURLException
	 *             no protocol is specified, or an unknown protocol is found.
	 */
	private URL[] getURLs(File[] files) throws MalformedURLException {
		// Each URL has the same index as its source file.
		URL[] urls = new URL[files.length];
		for (int i = 0; i < files.length; i++) {
			urls[i] = files[i].toURI().toURL();
		}
		return urls;
	}

	/**
	 * Run a single processor.
	 * 
	 * @param project
	 *            the project to process.
	 * @param outputFolderRoot
	 *            the folder to be the root of the added source folders
	 * @param deltas
	 *            the project deltas
	 * @param processor
	 *            the processor to run
	 * @param isIncremental
	 *            whether the processor is run incrementally or from scratch.
	 * @return the output of the processor, or {@code null} if there was nothing to process.
	 */
	private AddonProcessorExecutorOutput runSingleProcessor(JavaProject project, File outputFolderRoot,
			List<Delta> deltas, AddonProcessor processor, boolean isIncremental) throws Exception {
		Message.getDefaultLogger().debug(MessageFormat.format("[{0}:{1}] Nothing to process.",
				project.getProjectFolder().getName(), processor.getId()));

		File outputFolder = null;
		FolderKind preferredOutputFolderKind = processor.getPreferredOutputFolderKind();
		// A processor that gives no preferred kind writes as if it had chosen MainJava.
		if (preferredOutputFolderKind == null) {
			preferredOutputFolderKind = FolderKind.MainJava;
		}
		switch (preferredOutputFolderKind) {
		case TestJava:
		case TestResources:
		case MainJava:
		case MainResources:
			// All four kinds share one path that depends only on the processor id. For example, id
			// "foo" gives src-adpgenerated/foo/java, even for resource kinds, and two processors
			// with the same id write into the same folder.
			String outputFolderRelativePath = String.format(GENERATED_SOURCE_FOLDER_PATTERN, processor.getId());
			outputFolder = new File(outputFolderRoot, outputFolderRelativePath);
			// The folder is created before the delta check, so it exists even when the processor
			// does not run.
			outputFolder.mkdirs();
			break;
		// Project is rejected because output for that kind would target the project root.
		case Project:
			throw new IllegalArgumentException(String.format("Forbidden folder kind %s", preferredOutputFolderKind));
		default:
			throw new IllegalArgumentException(String.format("Unknown folder kind %s", preferredOutputFolderKind));
		}

		/*
		 * Filter deltas
		 */
		FilenameFilter deltaFilter = processor.getDeltaFilter(project);
		List<Delta> processorDeltas = new LinkedList<>();
		if (deltaFilter == null) {
			processorDeltas.addAll(deltas);
		} else {
			for (Delta delta : deltas) {
				File deltaFile = delta.getDelta();
				// The filter is called with the delta's parent folder and simple name, as the
				// FilenameFilter contract expects.
				if (deltaFilter.accept(deltaFile.getParentFile(), deltaFile.getName())) {
					processorDeltas.add(delta);
				}
			}
		}

		List<Marker> markers = null;
		// A processor runs only if at least one delta passed its filter. An empty delta list runs
		// nothing, even when isIncremental is false.
		if (processorDeltas.size() > 0) {
			AddonProcessor.ExecutionKind executionKind = isIncremental ? AddonProcessor.ExecutionKind.Incremental
					: AddonProcessor.ExecutionKind.Full;
			Message.getDefaultLogger().info(
					"[" + project.getProjectFolder().getName() + ":" + processor.getId() + "] Run.");
			Message.getDefaultLogger()
					.debug(String.format(
							"[%s:%s] with parameters. Execution kind=%s, project=%s,outputFolder=%s",
							project.getProjectFolder().getName(), processor.getId(), executionKind,
							project.getProjectFolder().getAbsolutePath(), outputFolder.getAbsolutePath()));
			Message.getDefaultLogger().debug(
					String.format("[%s:%s] source folders %s", project.getProjectFolder().getName(), processor.getId(),
							project.getFolders(FolderKind.MainJava)));
			Message.getDefaultLogger()
					.debug(String.format("[%s:%s] resources folders %s", project.getProjectFolder().getName(),
							processor.getId(), project.getFolders(FolderKind.MainResources)));
			Message.getDefaultLogger().debug(
					String.format("[%s:%s] tests source folders %s", project.getProjectFolder().getName(),
							processor.getId(), project.getFolders(FolderKind.TestJava)));
			Message.getDefaultLogger().debug(
					String.format("[%s:%s] tests resource folders %s", project.getProjectFolder().getName(),
							processor.getId(), project.getFolders(FolderKind.TestResources)));
			Message.getDefaultLogger().debug(
					String.format("[%s:%s] project folder %s", project.getProjectFolder().getName(), processor.getId(),
							project.getFolders(FolderKind.Project)));
			Message.getDefaultLogger().debug(String.format("[%s:%s] with classpath %s",
					project.getProjectFolder().getName(), processor.getId(), project.getClasspath()));
			markers = processor.execute(executionKind, project, processorDeltas, outputFolder);
			// A null result is replaced with an empty list, so the output never holds null
			// markers.
			if (markers == null) {
				markers = new LinkedList<>();
			}
			return new AddonProcessorExecutorOutput(outputFolder, preferredOutputFolderKind, markers);
		}

		Message.getDefaultLogger().info(
				"[" + project.getProjectFolder().getName() + ":" + processor.getId() + "] Nothing to process.");
		return null;

	}
}
