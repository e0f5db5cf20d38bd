/*
 * Runs a project's addon processors over a list of changed files. execute asks the provider for
 * the project's addon keys, then for the processors behind each key. Each processor runs on the
 * deltas its filter accepts and writes into src-adpgenerated/<processor id>/java under the output
 * root. Only processors that had at least one delta produce an AddonProcessorExecutorOutput, so
 * the result can be shorter than the number of processors or empty.
 */
package com.fenreren.tools.addonprocessor;

import ej.tool.addon.AddonProcessor;
import ej.tool.addon.Delta;
import ej.tool.addon.FolderKind;
import ej.tool.addon.JavaProject;
import ej.tool.addon.Marker;
import ej.tool.addon.util.Message;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Runs the addon processors declared by a JavaProject, using an {@link AddonProcessorProvider} to resolve them.
 */
public class AddonProcessorExecutor {


	/**
	 * Top folder, under the output root, that holds the generated folder of every processor.
	 */
	public static final String GENERATED_SOURCE_FOLDER_PREFIX = "src-adpgenerated";

	/* just 1 parameter : the addon processor id */
	private static final String GENERATED_SOURCE_FOLDER_PATTERN = GENERATED_SOURCE_FOLDER_PREFIX + "/%s/java";

	/**
	 * Source of both the addon keys and the processor instances this executor runs.
	 */
	private final AddonProcessorProvider addonClasspathResolver;

	public AddonProcessorExecutor(File cacheDir) throws IllegalArgumentException, IOException {
		// The default provider resolves addons through Ivy and keeps their downloads under
		// cacheDir.
		this(cacheDir, new IvyAddonProcessorProvider(cacheDir));
	}

	public AddonProcessorExecutor(File cacheDir, AddonProcessorProvider addonClasspathResolver) throws IllegalArgumentException, IOException {
		this.addonClasspathResolver = addonClasspathResolver;
	}

	public List<AddonProcessorExecutorOutput> execute(JavaProject project, List<Delta> deltas, boolean isIncremental) throws Exception {
		// Generated folders go directly under the project folder.
		return execute(project, project.getProjectFolder(), deltas, isIncremental);
	}

	public List<AddonProcessorExecutorOutput> execute(JavaProject project, File outputFolderRoot, List<Delta> deltas,
			boolean isIncremental) throws Exception {

		Message.getDefaultLogger().debug("[" + project.getProjectFolder().getName() + ":adp] Trigged by deltas");
		for (Delta delta : deltas) {
			Message.getDefaultLogger().debug("\t" + delta.getDeltaKind().toString() + " " + delta.getDelta());
		}
		List<AddonProcessorExecutorOutput> outputs = new LinkedList<AddonProcessorExecutorOutput>();

		// get addon keys
		Set<String> addonKeys = addonClasspathResolver.retrieveAddonsKeys(project);

		// Outputs are appended per addon key; with the Ivy provider the keys come from a HashSet,
		// so the order between addons is not fixed.
		for (String addonKey : addonKeys) {
			List<AddonProcessorExecutorOutput> subOutputs = runAllProcessors(project, outputFolderRoot, deltas,
					isIncremental, addonKey);
			outputs.addAll(subOutputs);
		}
		return outputs;
	}

	private List<AddonProcessorExecutorOutput> runAllProcessors(JavaProject project, File outputFolderRoot,
			List<Delta> deltas, boolean isIncremental, String addonKey) throws Exception {
		List<AddonProcessorExecutorOutput> outputs = new LinkedList<AddonProcessorExecutorOutput>();

		// The provider may return the same cached processor instances on every call for a key.
		List<AddonProcessor> processors = addonClasspathResolver.getAddonProcessors(project, addonKey);

		Message.getDefaultLogger()
				.debug("[" + project.getProjectFolder().getName() + ":adp] Start run addon processor " + addonKey);

		for (AddonProcessor processor : processors) {
			AddonProcessorExecutorOutput output = runSingleProcessor(project, outputFolderRoot, deltas, processor,
					isIncremental);
			// A null output means the processor matched no delta, so it adds nothing to the
			// result.
			if (output != null)
				outputs.add(output);
		}
		Message.getDefaultLogger()
				.debug("[" + project.getProjectFolder().getName() + ":adp] End run addon processor " + addonKey);
		return outputs;

	}

	/**
	 * Runs a single addon processor on the deltas it accepts.
	 *
	 * @return the processor output, or null if no delta had to be processed
	 * @throws Exception
	 */
	private AddonProcessorExecutorOutput runSingleProcessor(JavaProject project, File outputFolderRoot,
			List<Delta> deltas, AddonProcessor processor, boolean isIncremental) throws Exception {

		File outputFolder = null;

		FolderKind preferredOutputFolderKind = processor.getPreferredOutputFolderKind();

		// A processor with no preferred kind is treated as generating Java sources.
		if (preferredOutputFolderKind == null)
			preferredOutputFolderKind = FolderKind.MainJava;

		switch (preferredOutputFolderKind) {
		// Generating into the project folder itself is refused, and the whole execute call fails.
		case Project:
			throw new IllegalArgumentException("Forbidden folder kind " + preferredOutputFolderKind);

		case MainJava:
		case MainResources:
		case TestJava:
		case TestResources:

			// Every accepted kind gets the same path shape, even resources. For example, id "foo"
			// gives "src-adpgenerated/foo/java". The kind is only recorded in the output.
			String outputFolderRelativePath = String.format(GENERATED_SOURCE_FOLDER_PATTERN, processor.getId());
			outputFolder = new File(outputFolderRoot, outputFolderRelativePath);
			// The folder is created before filtering, so it exists even when nothing gets
			// processed. An existing folder is kept as is.
			outputFolder.mkdirs();

			// filter
			FilenameFilter deltaFilter = processor.getDeltaFilter(project);

			List<Delta> processorDeltas = new LinkedList<Delta>();

			// 1) filter delta to trigger the processor
			if (deltaFilter != null) {
				for (Delta delta : deltas) {
					File deltaFile = delta.getDelta();

					// The filter receives the parent directory and simple name, as File.listFiles
					// would pass them. For example, /p/src/A.java is checked as accept(/p/src,
					// "A.java").
					if (deltaFilter.accept(deltaFile.getParentFile(), deltaFile.getName())) {
						processorDeltas.add(delta);
					}
				}
			}
			else {
				// Without a filter the processor sees every delta.
				processorDeltas.addAll(deltas);
			}

			// execute the addon processor
			List<Marker> markers = null;
			// A processor with no matching delta is skipped in full mode too, so an empty delta
			// list runs nothing.
			if (processorDeltas.size() > 0) {
				AddonProcessor.ExecutionKind executionKind = isIncremental ? AddonProcessor.ExecutionKind.Incremental : AddonProcessor.ExecutionKind.Full;

					Message.getDefaultLogger().info("[" + project.getProjectFolder().getName() + ":"
						+ processor.getId() + "] Run.");
					Message.getDefaultLogger().debug(
						String.format(
								"[%s:%s] with parameters. Execution kind=%s, project=%s,outputFolder=%s",
							project.getProjectFolder().getName(), processor.getId(),
							executionKind, project.getProjectFolder()
								.getAbsolutePath(), outputFolder.getAbsolutePath()));

					Message.getDefaultLogger().debug(
						String.format("[%s:%s] source folders %s", project.getProjectFolder().getName(),
									processor.getId(),
									project.getFolders(FolderKind.MainJava)));
					Message.getDefaultLogger().debug(
						String.format("[%s:%s] resources folders %s",
									project.getProjectFolder().getName(), processor.getId(),
									project.getFolders(FolderKind.MainResources)));
					Message.getDefaultLogger().debug(
						String.format("[%s:%s] tests source folders %s",
									project.getProjectFolder().getName(), processor.getId(),
									project.getFolders(FolderKind.TestJava)));
					Message.getDefaultLogger().debug(
						String.format("[%s:%s] tests resource folders %s",
									project.getProjectFolder().getName(), processor.getId(),
									project.getFolders(FolderKind.TestResources)));
					Message.getDefaultLogger().debug(
						String.format("[%s:%s] project folder %s",
									project.getProjectFolder().getName(), processor.getId(),
									project.getFolders(FolderKind.Project)));
					Message.getDefaultLogger().debug(
							String.format("[%s:%s] with classpath %s",
								project.getProjectFolder().getName(),
								processor.getId(), project.getClasspath()));

				// The processor receives only its filtered deltas and the folder built above.
				markers = processor.execute(executionKind, project, processorDeltas, outputFolder);

				// A null result becomes an empty list, so every returned output carries a marker
				// list.
				if (markers == null)
					markers = new LinkedList<Marker>();
			}
			else {
					Message.getDefaultLogger().info("[" + project.getProjectFolder().getName() + ":"
							+ processor.getId() + "] Nothing to process.");
					// Returning null here is what tells runAllProcessors to leave this processor
					// out.
					return null;
				}

			return new AddonProcessorExecutorOutput(outputFolder, preferredOutputFolderKind, markers);
		default:
			// Reached only for a FolderKind constant not listed above.
			throw new IllegalArgumentException("Unknown folder kind " + preferredOutputFolderKind);
		}
	}

}
