/*
 * Runs add-on processors over one Java project from Ant and publishes what they generate as four
 * Ant path references. Ant first calls the setters and addConfigured methods, which collect the
 * project folder, Ivy module, Ivy settings, source, resource, binary, classpath and exclude lists.
 * execute then validates these inputs and builds a JavaProjectImpl. It turns every file and folder
 * of the project, plus those of source folders lying outside it, into Added deltas. It configures
 * the shared IvyEngine singleton, runs AddonProcessorExecutor and sorts each output folder into
 * main or test paths.
 */
package com.fenreren.tools.addonprocessor.ant;

import com.fenreren.tools.addonprocessor.AddonProcessorExecutor;
import com.fenreren.tools.addonprocessor.AddonProcessorExecutorOutput;
import com.fenreren.tools.addonprocessor.JavaProjectImpl;
import com.fenreren.tools.ivy.IvyEngine;

import ej.tool.addon.Delta;
import ej.tool.addon.FolderKind;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.ivy.ant.IvyAntSettings;
import org.apache.ivy.core.settings.IvySettings;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.PropertySet;
import org.apache.tools.ant.types.Reference;
import org.apache.tools.ant.types.selectors.FileSelector;

/**
 * Task that executes Addons.
 */
public class AddonProcessorExecutorTask extends Task {

	/**
	 * The reference that is used to return the generated source folders path.
	 */
	private static final String GENERATED_MAIN_SOURCE_FOLDERS_REF_ID = "addon-processor.generated.main.source.folders.path";
	/**
	 * execute stores the other three results under these ids. The two resource ids hold filesets
	 * of the generated non-.java files rather than folders.
	 */
	private static final String GENERATED_TEST_SOURCE_FOLDERS_REF_ID = "addon-processor.generated.test.source.folders.path";
	private static final String GENERATED_MAIN_RESOURCE_FILES_REF_ID = "addon-processor.generated.main.resource.files.path";
	private static final String GENERATED_TEST_RESOURCE_FILES_REF_ID = "addon-processor.generated.test.resource.files.path";

	/**
	 * The root folder of the Java project to process.
	 */
	private File _projectFolder;

	/**
	 * The configuration file that defines the Ivy module.
	 */
	private File _ivyModuleFile;

	/**
	 * The configuration file that defines the Ivy settings.
	 */
	private File _ivySettingsFile;

	/**
	 * The Ivy settings that will be used.
	 */
	private IvyAntSettings _ivyAntSettings;

	/**
	 * The folder in which Addons will output there source files.
	 */
	private File _outputFolder;

	/**
	 * The cache directory.
	 */
	private File _cacheFolder;

	/**
	 * The Ivy context properties.
	 */
	private final Map<String, String> _context;

	/**
	 * List of folders containing binary files. Modification of these files will not result in a deltas generation.
	 */
	private final List<File> _binFolders = new LinkedList<>();

	/**
	 * List of folders containing main source files.
	 */
	private final List<File> _srcMainJava = new LinkedList<>();
	/**
	 * Passed to JavaProjectImpl as MainResources, but createDeltas never uses resource folders
	 * when choosing a referrer, so their files get kind Project.
	 */
	private final List<File> _srcMainResources = new LinkedList<>();

	/**
	 * List of folders containing Test source files.
	 */
	private final List<File> _srcTestJava = new LinkedList<>();
	/**
	 * Like the main resources list, these folders are not consulted when createDeltas assigns a
	 * referrer.
	 */
	private final List<File> _srcTestResources = new LinkedList<>();

	/**
	 * The classpath.
	 */
	private final List<File> _classpath = new LinkedList<>();

	/**
	 * An entry that equals a walked file or folder rejects it. An entry that is an existing
	 * directory also rejects everything below it.
	 */
	private final List<File> _deltaExcludeFiles = new LinkedList<>();

	/**
	 * The context is filled by addConfiguredIvyContext and reaches IvyEngine only when settings
	 * come from a file.
	 */
	public AddonProcessorExecutorTask() {
		_context = new HashMap<>();
	}

	/**
	 * Returns a fixed name for the task, whatever element name the build file uses.
	 */
	@Override
	public String getTaskName() {
		return "adp-executor";
	}

	/**
	 * Sets the project folder.
	 * 
	 * @param projectFolder
	 */
	public void setProjectFolder(final File projectFolder) {
		_projectFolder = projectFolder;
	}

	/**
	 * Sets the Ivy module file.
	 * 
	 * @param ivyModule
	 */
	public void setIvyModule(final File ivyModule) {
		_ivyModuleFile = ivyModule;
	}

	/**
	 * Setting a settings file here and also a settings reference is rejected by checkSettings, and
	 * so is setting neither.
	 */
	public void setIvySettingsFile(final File ivySettingsFile) {
		_ivySettingsFile = ivySettingsFile;
	}

	public void setIvySettingsRef(final Reference ivySettingsRef) {
		// The referenced object is cast directly, so a reference to anything other than
		// IvyAntSettings fails with a ClassCastException.
		_ivyAntSettings = (IvyAntSettings) ivySettingsRef.getReferencedObject();
	}

	/**
	 * Sets the output folder.
	 * 
	 * @param outputFolder
	 */
	public void setOutputFolder(final File outputFolder) {
		_outputFolder = outputFolder;
	}

	/**
	 * Only checked for null, then handed to the AddonProcessorExecutor constructor.
	 */
	public void setCacheFolder(final File cacheFolder) {
		_cacheFolder = cacheFolder;
	}

	/**
	 * Adds Java sources paths.
	 * 
	 * @param srcMainJava
	 */
	public void addConfiguredSrcMainJavaPath(final Path srcMainJava) {
		// Each nested path element appends its entries, so several elements accumulate in order.
		for(final String p : srcMainJava.list()) {
			_srcMainJava.add(new File(p));
		}
	}

	public void addConfiguredSrcMainResourcesPath(final Path srcMainResources) {
		for(final String p : srcMainResources.list()) {
			_srcMainResources.add(new File(p));
		}
	}

	/**
	 * Adds Test Java sources paths.
	 * 
	 * @param srcTestJava
	 */
	public void addConfiguredSrcTestJavaPath(final Path srcTestJava) {
		for(final String p : srcTestJava.list()) {
			_srcTestJava.add(new File(p));
		}
	}

	public void addConfiguredSrcTestResourcesPath(final Path srcTestResources) {
		for(final String p : srcTestResources.list()) {
			_srcTestResources.add(new File(p));
		}
	}

	/**
	 * Adds binary folders paths.
	 * 
	 * @param binFOlders
	 */
	public void addConfiguredBinFolderPath(final Path binFOlders) {
		for(final String p : binFOlders.list()) {
			_binFolders.add(new File(p));
		}
	}

	public void addConfiguredClasspath(final Path classpath) {
		for(final String p : classpath.list()) {
			_classpath.add(new File(p));
		}
	}

	/**
	 * Entries are matched against the project walk only; files of external source folders are not
	 * filtered.
	 */
	public void addConfiguredExclude(final Path excludes) {
		for(final String p : excludes.list()) {
			_deltaExcludeFiles.add(new File(p));
		}
	}

	public void addConfiguredIvyContext(final PropertySet context) {
		// Keys and values are stored as their toString forms. A repeated key keeps the last value.
		for(final Map.Entry<Object, Object> entry : context.getProperties().entrySet()) {
			_context.put(entry.getKey().toString(), entry.getValue().toString());
		}
	}

	@Override
	public void execute() throws BuildException {
		super.execute();
		// Validation runs before anything is built, so a missing or invalid input fails the build
		// without running any addon.
		checkConsistency();

		final JavaProjectImpl javaProject = new JavaProjectImpl(_projectFolder, _ivyModuleFile);
		javaProject.setFolders(_srcMainJava, FolderKind.MainJava);
		javaProject.setFolders(_srcMainResources, FolderKind.MainResources);
		javaProject.setFolders(_srcTestJava, FolderKind.TestJava);
		javaProject.setFolders(_srcTestResources, FolderKind.TestResources);
		javaProject.setClasspath(_classpath);

		try {
			// Deltas are computed before Ivy is configured, from the file system as it is at this
			// moment.
			final List<Delta> deltas = createDeltas();
			// With a reference, Ant's configured Ivy instance supplies the settings, and the
			// collected context map is not applied.
			if (_ivyAntSettings != null) {
				final IvySettings ivySettings = _ivyAntSettings.getConfiguredIvyInstance(this).getSettings();
				IvyEngine.getIvyEngine().setSettings(_ivyAntSettings, ivySettings);
			} else {
				IvyEngine.getIvyEngine().setIvySettingsFile(_ivySettingsFile);
				IvyEngine.getIvyEngine().setContext(_context);;
			}

			final AddonProcessorExecutor executor = new AddonProcessorExecutor(_cacheFolder);
			// Verbose output is always off for this task.
			boolean verbose = false;
			final List<AddonProcessorExecutorOutput> outputs = executor.execute(javaProject, _outputFolder, deltas, verbose);
			final Project antProject = getProject();
			final Path mainFoldersPath = new Path(antProject);
			final Path testFoldersPath = new Path(antProject);
			final Path mainResourcesPath = new Path(antProject);
			final Path testResourcesPath = new Path(antProject);
			// Output kinds other than the four matched below, such as Project, are ignored.
			for (final AddonProcessorExecutorOutput output : outputs) {
				switch (output.getOutputFolderkind()) {
				case MainJava:
				case MainResources: {
					// Java and resource outputs are both handled the same way: the whole folder
					// joins the source-folder path, and its non-.java files join the resource
					// path.
					fillPaths(mainFoldersPath, mainResourcesPath, output.getOutputFolder());
					break;
				}
				case TestJava:
				case TestResources: {
					fillPaths(testFoldersPath, testResourcesPath, output.getOutputFolder());
					break;
				}
				default:
					break;
				}
			}
			antProject.addReference(GENERATED_MAIN_SOURCE_FOLDERS_REF_ID, mainFoldersPath);
			antProject.addReference(GENERATED_TEST_SOURCE_FOLDERS_REF_ID, testFoldersPath);
			antProject.addReference(GENERATED_MAIN_RESOURCE_FILES_REF_ID, mainResourcesPath);
			antProject.addReference(GENERATED_TEST_RESOURCE_FILES_REF_ID, testResourcesPath);
		} catch (final Exception e) {
			// Wraps any failure from delta creation, Ivy setup or the executor, keeping the cause.
			throw new BuildException(e.getMessage(), e);
		}
	}

	/**
	 * Adds outputFolder as one element of sourcePath, and a fileset of the files under it whose
	 * relative name does not end in .java to resourcePath. For a folder gen holding a/B.java and
	 * a/b.properties, sourcePath gets gen and resourcePath gets gen/a/b.properties.
	 */
	private void fillPaths(final Path sourcePath, final Path resourcePath, final File outputFolder) {
		final Project antProject = getProject();
		final Path outputPath = new Path(antProject, outputFolder.getAbsolutePath());
		sourcePath.add(outputPath);
		final FileSet fileset = new FileSet();
		fileset.setProject(antProject);
		fileset.setDir(outputFolder);
		fileset.add(new FileSelector() {
			@Override
			public boolean isSelected(File basedir, String filename, File file) throws BuildException {
				return !filename.endsWith(".java");
			}
		});
		resourcePath.addFileset(fileset);
	}

	/**
	 * Creates the deltas.
	 * 
	 * @return List<Delta>
	 */
	private List<Delta> createDeltas() {
		final List<Delta> deltas = new LinkedList<>();
		final IOFileFilter filter = getFilesAndDirectoriesFilter();
		// The filter is passed as both file and directory filter, so a rejected directory is
		// neither listed nor descended into. The project folder itself is in the result and
		// becomes a Project delta.
		final Collection<File> projectFilesAndFolders = FileUtils.listFilesAndDirs(_projectFolder, filter, filter);
		final List<File> externalFilesAndFolders = getExternalFilesAndFolders();
		// External entries come unfiltered, so excludes, binary folders and the generated-sources
		// rule do not apply to them.
		projectFilesAndFolders.addAll(externalFilesAndFolders);
		// Each file takes the last source folder that equals it or contains it. Test
		// folders are checked after main ones, so they win when both match. A file under no source
		// folder refers to the project folder with kind Project.
		for (final File file : projectFilesAndFolders) {
			// Determine referrer
			File referrer = _projectFolder;
			// With project /p, main folder /p/src and test folder /p/test, /p/test/T.java gets
			// referrer /p/test with TestJava, and /p/README stays on /p with Project.
			FolderKind referrerKind = FolderKind.Project;
			for (final File folder : _srcMainJava) {
				if (isSameOrInside(file.getAbsolutePath(), folder.getAbsolutePath())) {
					referrer = folder;
					referrerKind = FolderKind.MainJava;
				}
			}
			for (final File folder : _srcTestJava) {
				if (isSameOrInside(file.getAbsolutePath(), folder.getAbsolutePath())) {
					referrer = folder;
					referrerKind = FolderKind.TestJava;
				}
			}
			// Every delta is of kind Added, so the executor sees the whole project as new on each
			// run.
			deltas.add(new Delta(_projectFolder, referrer, file, Delta.DeltaKind.Added, referrerKind));
		}
		return deltas;
	}

	/**
	 * Rejects a file or folder that equals an excluded file, or whose parent folder is an
	 * excluded directory or lies beneath one. Binary folders are handled the same way, without checking that
	 * they are directories. Anything whose parent path contains src-adpgenerated is also rejected.
	 * Rejecting a folder also stops the walk below it.
	 */
	private IOFileFilter getFilesAndDirectoriesFilter() {
		return new IOFileFilter() {

			@Override
			public boolean accept(final File dir, final String name) {
				return accept(new File(dir, name));
			}

			@Override
			public boolean accept(final File file) {
				// The checks below use the parent path. An excluded or binary folder itself is
				// rejected only by the equals test, while its contents are rejected by the parent
				// test.
				final String dirPath = file.getParentFile().getAbsolutePath();
				// Exclude files
				for (final File excludeFile : _deltaExcludeFiles) {
					final String excludePath = excludeFile.getAbsolutePath();
					// isDirectory is checked on disk, so an excluded path that does not exist can
					// only match by equality.
					if (file.equals(excludeFile) || (excludeFile.isDirectory() && isSameOrInside(dirPath, excludePath))) {
						return false;
					}
				}
				// Binary directories
				for (final File excludeFile : _binFolders) {
					final String binFolderPath = excludeFile.getAbsolutePath();
					// Unlike excludes, binary folders reject their contents even when they do not
					// exist on disk.
					if (file.equals(excludeFile) || isSameOrInside(dirPath, binFolderPath)) {
						return false;
					}
				}
				// Generated sources
				if (dirPath.contains("src-adpgenerated")) {
					return false;
				}
				return true;
			}
		};
	}

	/**
	 * Lists in full, including the folder itself, every main or test Java source folder that is
	 * not the project folder or under it.
	 */
	private List<File> getExternalFilesAndFolders() {
		final List<File> externals = new LinkedList<>();
		final List<File> allSourceFolders = new LinkedList<>();
		allSourceFolders.addAll(_srcMainJava);
		allSourceFolders.addAll(_srcTestJava);
		final String projectPath = _projectFolder.getAbsolutePath();
		for (File folder : allSourceFolders) {
			if (!isSameOrInside(folder.getAbsolutePath(), projectPath)) {
				externals.addAll(FileUtils.listFilesAndDirs(folder, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE));
			}
		}
		return externals;
	}

	private static boolean isSameOrInside(final String path, final String folderPath) {
		// Appending the separator keeps /p/src2 from counting as inside /p/src, while /p/src
		// itself still matches by equality.
		final String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
		return path.equals(folderPath) || path.startsWith(prefix);
	}

	/**
	 * Checks run in this order and stop at the first failure.
	 */
	private void checkConsistency() throws BuildException {
		checkValidFolder(_projectFolder, "Project folder");
		checkValidFile(_ivyModuleFile, "Ivy module");
		checkSettings();
		// Output and cache folders are only checked for null, not for existence on disk.
		checkNotNull(_outputFolder, "Output folder");
		checkNotNull(_cacheFolder, "Cache folder");
	}

	private void checkNotNull(final Object obj, final String name) throws BuildException {
		if (obj == null) {
			throw new BuildException(String.format("%s cannot be null.", name));
		}
	}

	private void checkValidFolder(final File folder, final String name) throws BuildException {
		checkNotNull(folder, name);
		if ((folder.exists()) && (folder.isDirectory())) {
			return;
		} else {
			// The message shows the absolute path rather than the name argument.
			throw new BuildException(String.format("%s is not a path to a valid folder.", folder.getAbsolutePath()));
		}
	}

	private void checkValidFile(File file, String name) throws BuildException {
		checkNotNull(file, name);
		if ((file.exists()) && (file.isFile())) {
			return;
		} else {
			throw new BuildException(String.format("%s is not a path to a valid file.", file.getAbsolutePath()));
		}
	}

	/**
	 * Exactly one settings source must be given, and a settings file must exist as a regular file.
	 */
	private void checkSettings() throws BuildException {
		if ((_ivySettingsFile == null) && (_ivyAntSettings == null))
			throw new BuildException("Set ivysettingsfile or ivysettingsref.");
		if ((_ivySettingsFile != null) && (_ivyAntSettings != null))
			throw new BuildException("Set one of ivysettingsfile or ivysettingsref.");
		if ((_ivySettingsFile != null) && ((!_ivySettingsFile.exists() || !_ivySettingsFile.isFile())))
			throw new BuildException(String.format("%s is not a path to a valid file.", _ivySettingsFile.getAbsolutePath()));
	}
}
