/*
 * Implements an Ant task that checks its settings, describes the project to the add-on processors
 * and runs them. It marks every project file and folder that passes the filter as an Added delta,
 * plus everything in source folders outside the project, then sets up the Ivy engine and runs the
 * processors. The generated folders and their non-Java files are published under four Ant
 * references. Ant must call the setters and addConfigured methods before execute, which reads the
 * lists they fill. Error markers from any processor fail the build only after those references are
 * stored.
 */
package com.fenreren.tools.addonprocessor.ant;

import com.fenreren.tools.addonprocessor.AddonProcessorExecutor;
import com.fenreren.tools.addonprocessor.AddonProcessorExecutorOutput;
import com.fenreren.tools.addonprocessor.JavaProjectImpl;
import com.fenreren.tools.ivy.IvyEngine;

import ej.tool.addon.Delta;
import ej.tool.addon.FolderKind;
import ej.tool.addon.Marker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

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
 * An Ant task to run all add-on processors.
 */
public class AddonProcessorExecutorTask extends Task {

	/**
	 * Reference id used to store main source folder paths produced by all add-on
	 * processors.
	 */
	private static final String GENERATED_MAIN_SOURCE_FOLDERS_REF_ID = "addon-processor.generated.main.source.folders.path";

	/**
	 * Reference id used to store test source folder paths produced by all add-on
	 * processors.
	 */
	private static final String GENERATED_TEST_SOURCE_FOLDERS_REF_ID = "addon-processor.generated.test.source.folders.path";

	/**
	 * Reference id used to store main resource file paths produced by all add-on
	 * processors.
	 */
	private static final String GENERATED_MAIN_RESOURCE_FILES_REF_ID = "addon-processor.generated.main.resource.files.path";

	/**
	 * Reference id used to store test resource file paths produced by all add-on
	 * processors.
	 */
	private static final String GENERATED_TEST_RESOURCE_FILES_REF_ID = "addon-processor.generated.test.resource.files.path";

	/**
	 * Must be an existing directory. It is the root of the delta scan, the referrer for files
	 * outside every source folder, and the base used to tell which source folders are external.
	 */
	private File _projectFolder;

	private File _ivyModuleFile;

	private File _ivySettingsFile;

	/**
	 * Exactly one of this and _ivySettingsFile may be set; checkSettings rejects both and neither.
	 */
	private IvyAntSettings _ivyAntSettings;

	private File _outputFolder;

	private File _cacheFolder;

	/**
	 * Passed to the Ivy engine only when settings come from _ivySettingsFile; with a settings
	 * reference it is ignored.
	 */
	private final Map<String, String> _context;

	// Setup by Ant

	private final List<File> _binFolders = new LinkedList<>();

	/**
	 * Used both to build the JavaProjectImpl and to classify deltas as MainJava; folders outside
	 * the project folder are also scanned in full.
	 */
	private final List<File> _srcMainJava = new LinkedList<>();

	private final List<File> _srcMainResources = new LinkedList<>();

	private final List<File> _srcTestJava = new LinkedList<>();

	private final List<File> _srcTestResources = new LinkedList<>();

	/**
	 * Goes only to the JavaProjectImpl; it plays no part in the delta scan.
	 */
	private final List<File> _classpath = new LinkedList<>();

	/**
	 * Folders here prune their whole subtree from the project scan, while plain files only drop
	 * themselves.
	 */
	private final List<File> _deltaExcludeFiles = new LinkedList<>();

	public AddonProcessorExecutorTask() {
		_context = new HashMap<>();
	}

	/**
	 * Returns a fixed name whatever element name the build file used.
	 */
	@Override
	public String getTaskName() {
		return "adp-executor"; //$NON-NLS-1$
	}

	public void setProjectFolder(File projectFolder) {
		_projectFolder = projectFolder;
	}

	public void setIvyModule(File ivyModule) {
		this._ivyModuleFile = ivyModule;
	}

	public void setIvySettingsFile(File ivySettingsFile) {
		this._ivySettingsFile = ivySettingsFile;
	}

	/**
	 * The referenced object must be an IvyAntSettings, or the cast fails here, before execute
	 * runs.
	 */
	public void setIvySettingsRef(Reference ivySettingsRef) {
		this._ivyAntSettings = (IvyAntSettings) ivySettingsRef.getReferencedObject();

	}

	public void setOutputFolder(File outputFolder) {
		_outputFolder = outputFolder;
	}

	public void setCacheFolder(File cacheFolder) {
		_cacheFolder = cacheFolder;
	}

	/**
	 * Each nested element appends its entries, so several path elements of the same kind
	 * accumulate rather than replace one another.
	 */
	public void addConfiguredSrcMainJavaPath(Path srcMainJava) {
		for (String path : srcMainJava.list()) {
			_srcMainJava.add(new File(path));
		}
	}

	public void addConfiguredSrcMainResourcesPath(Path srcMainResources) {
		for (String path : srcMainResources.list()) {
			_srcMainResources.add(new File(path));
		}
	}

	public void addConfiguredSrcTestJavaPath(Path srcTestJava) {
		for (String path : srcTestJava.list()) {
			_srcTestJava.add(new File(path));
		}
	}

	public void addConfiguredSrcTestResourcesPath(Path srcTestResources) {
		for (String path : srcTestResources.list()) {
			_srcTestResources.add(new File(path));
		}
	}

	public void addConfiguredBinFolderPath(Path binFOlders) {
		for (String path : binFOlders.list()) {
			_binFolders.add(new File(path));
		}
	}

	public void addConfiguredClasspath(Path classpath) {
		for (String path : classpath.list()) {
			_classpath.add(new File(path));
		}
	}

	public void addConfiguredExclude(Path excludes) {
		for (String path : excludes.list()) {
			_deltaExcludeFiles.add(new File(path));
		}
	}

	/**
	 * Keys and values are stored as strings; a key seen again overwrites the earlier value.
	 */
	public void addConfiguredIvyContext(PropertySet context) {
		for (Map.Entry<Object, Object> entry : context.getProperties().entrySet()) {
			_context.put(entry.getKey().toString(), entry.getValue().toString());
		}
	}

	@Override
	public void execute() throws BuildException {
		super.execute();

		// Runs before any project or Ivy state is built, so bad parameters stop the task first.
		checkConsistency();

		// Bin folders and exclusions are not given to the project; they only shape the delta list.
		JavaProjectImpl javaProject = new JavaProjectImpl(_projectFolder, _ivyModuleFile);
		javaProject.setFolders(_srcMainJava, FolderKind.MainJava);
		javaProject.setFolders(_srcMainResources, FolderKind.MainResources);
		javaProject.setFolders(_srcTestJava, FolderKind.TestJava);
		javaProject.setFolders(_srcTestResources, FolderKind.TestResources);
		javaProject.setClasspath(_classpath);

		// Declared outside the try so error markers can be reported after the references are
		// stored, not through the generic catch.
		List<Marker> errorMarkers = new ArrayList<>();
		try {
			List<Delta> createDeltas = createDeltas();

			// --- Execute add-on processors

			// Setup Ivy engine

			if (_ivyAntSettings != null) {
				// Either branch configures the object returned by IvyEngine.getIvyEngine() before
				// the executor runs.
				IvySettings ivySettings = _ivyAntSettings.getConfiguredIvyInstance(this).getSettings();
				IvyEngine.getIvyEngine().setSettings(_ivyAntSettings, ivySettings);
			} else {
				IvyEngine.getIvyEngine().setIvySettingsFile(_ivySettingsFile);
				IvyEngine.getIvyEngine().setContext(_context);
			}

			// Execute Add-on processors

			AddonProcessorExecutor executor = new AddonProcessorExecutor(_cacheFolder);
			// Gets one Added delta per scanned file or folder, so every run presents the whole
			// project as new.
			List<AddonProcessorExecutorOutput> outputs = executor.execute(javaProject, _outputFolder, createDeltas,
					false);

			Project antProject = getProject();
			Path mainFoldersPath = new Path(antProject);
			Path testFoldersPath = new Path(antProject);
			Path mainResourcesPath = new Path(antProject);
			Path testResourcesPath = new Path(antProject);
			// Only Error-level markers are kept. The switch has no case for other kinds such as
			// Project, so such outputs add nothing. A MainResources output folder also lands on
			// the main source folders path.
			for (AddonProcessorExecutorOutput output : outputs) {
				errorMarkers.addAll(output.getMarkers().stream()
						.filter(m -> m.getLevel().equals(Marker.MarkerLevel.Error)).collect(Collectors.toList()));
				switch (output.getOutputFolderkind()) {
				case MainJava:
				case MainResources:
					fillPaths(mainFoldersPath, mainResourcesPath, output.getOutputFolder());
					break;
				case TestJava:
				case TestResources:
					fillPaths(testFoldersPath, testResourcesPath, output.getOutputFolder());
					break;
				}
			}

			// Fixed ids let later targets find the generated paths by reference.
			antProject.addReference(GENERATED_MAIN_SOURCE_FOLDERS_REF_ID, mainFoldersPath);
			antProject.addReference(GENERATED_TEST_SOURCE_FOLDERS_REF_ID, testFoldersPath);
			antProject.addReference(GENERATED_MAIN_RESOURCE_FILES_REF_ID, mainResourcesPath);
			antProject.addReference(GENERATED_TEST_RESOURCE_FILES_REF_ID, testResourcesPath);
		} catch (Exception e) {
			// Any failure, including an Ant exception, is rewrapped with its own message and
			// cause.
			throw new BuildException(e.getMessage(), e);
		}

		// Processor errors fail the build here even though the generated paths were already
		// published.
		if (!errorMarkers.isEmpty()) {
			StringBuilder errorMessage = new StringBuilder("Errors found during addon processors execution:\n\n"); //$NON-NLS-1$
			errorMarkers.forEach(marker -> {
				errorMessage.append("Message: ").append(marker.getMessage()).append("\n") //$NON-NLS-1$//$NON-NLS-2$
						.append("File: ").append(marker.getFile().getPath()).append("\n") //$NON-NLS-1$//$NON-NLS-2$
						.append("Line: ").append(marker.getLine()).append("\n\n"); //$NON-NLS-1$//$NON-NLS-2$
			});
			throw new BuildException(errorMessage.toString());
		}
	}

	/**
	 * The whole output folder goes on the source path. The resource path gets every file under it
	 * not ending in ".java": "a/b.properties" is kept and "a/B.java" dropped.
	 */
	private void fillPaths(Path sourcePath, Path resourcePath, File outputFolder) {
		Project antProject = getProject();
		Path outputPath = new Path(antProject, outputFolder.getAbsolutePath());
		sourcePath.add(outputPath);
		FileSet fileset = new FileSet();
		fileset.setProject(antProject);
		fileset.setDir(outputFolder);
		fileset.add(new FileSelector() {
			@Override
			public boolean isSelected(File basedir, String filename, File file) throws BuildException {
				return !filename.endsWith(".java"); //$NON-NLS-1$
			}
		});
		resourcePath.addFileset(fileset);
	}

	private List<Delta> createDeltas() {
		List<Delta> deltas = new LinkedList<>();

		// --- First handle project files/dirs

		IOFileFilter filter = getFilesAndDirectoriesFilter();
		// The same filter is used for files and for directories, so a rejected folder is not
		// descended into.
		Collection<File> projectFilesAndFolders = FileUtils.listFilesAndDirs(_projectFolder, filter, filter);

		// --- Now handle files/dirs from the external source folders if any

		List<File> externalFilesAndFolders = getExternalFilesAndFolders();
		// External folders were listed with an accept-all filter, so exclusions, bin folders and
		// the generated-folder check do not apply to them.
		projectFilesAndFolders.addAll(externalFilesAndFolders);

		// Each file's referrer is the last source folder that equals or contains it, compared on
		// absolute paths. Test folders are checked after main folders, so a file under both ends
		// up marked TestJava. A file under no source folder keeps the project folder and the
		// Project kind.
		for (File file : projectFilesAndFolders) {
			File referrer = _projectFolder;
			FolderKind referrerKind = FolderKind.Project;

			// check if we are actually in a source folder
			for (File folder : _srcMainJava) {
				if (isSameOrInside(file.getAbsolutePath(), folder.getAbsolutePath())) {
					referrer = folder;
					referrerKind = FolderKind.MainJava;
				}
			}
			for (File folder : _srcTestJava) {
				if (isSameOrInside(file.getAbsolutePath(), folder.getAbsolutePath())) {
					referrer = folder;
					referrerKind = FolderKind.TestJava;
				}
			}

			// Base is always the project folder; only referrer and kind vary per file.
			deltas.add(new Delta(_projectFolder, referrer, file, Delta.DeltaKind.Added, referrerKind));
		}

		return deltas;
	}

	private IOFileFilter getFilesAndDirectoriesFilter() {
		return new IOFileFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return accept(new File(dir, name));
			}

			@Override
			public boolean accept(File file) {
				// Exclusion is decided on the parent folder's path, so an excluded or bin folder
				// rejects its own entry here and everything below it. An excluded plain
				// file only rejects itself.
				String dirPath = file.getParentFile().getAbsolutePath();
				// A plain file in the exclude list matches only by equality, because the subtree
				// test needs isDirectory.
				for (File exclude : _deltaExcludeFiles) {
					String excludePath = exclude.getAbsolutePath();
					if (file.equals(exclude) || (exclude.isDirectory() && isSameOrInside(dirPath, excludePath))) {
						return false;
					}
				}

				// Bin folders need no isDirectory test, so a bin entry also rejects anything whose
				// parent path lies at or below it.
				for (File binFolder : _binFolders) {
					String binFolderPath = binFolder.getAbsolutePath();
					if (file.equals(binFolder) || isSameOrInside(dirPath, binFolderPath)) {
						return false;
					}
				}

				// Substring test on the parent path. "/p/src-adpgenerated" itself passes, since
				// its parent is "/p", but "/p/src-adpgenerated/x" and "/p/src-adpgenerated-old/x"
				// are rejected.
				if (dirPath.contains("src-adpgenerated")) { //$NON-NLS-1$
					return false;
				}

				return true;
			}
		};
	}

	/**
	 * Collects main and test source folders lying outside the project folder, with all their
	 * contents and the folder itself.
	 */
	private List<File> getExternalFilesAndFolders() {
		List<File> externals = new LinkedList<File>();
		List<File> allSourceFolders = new LinkedList<>();
		allSourceFolders.addAll(_srcMainJava);
		allSourceFolders.addAll(_srcTestJava);
		String projectPath = _projectFolder.getAbsolutePath();
		for (File folder : allSourceFolders) {
			// With project "/w/p", "/w/lib/src" is external and listed here, while "/w/p/src" is
			// skipped because the project scan already covers it.
			if (!isSameOrInside(folder.getAbsolutePath(), projectPath)) {
				externals.addAll(
						FileUtils.listFilesAndDirs(folder, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE));
			}
		}
		return externals;
	}

	/** Whether path is folderPath itself or lies below it. */
	private static boolean isSameOrInside(String path, String folderPath) {
		// The appended separator stops prefix matches on names: "/a/bc/" does not start with
		// "/a/b/", so "/a/bc" is not inside "/a/b", while "/a/b" matches itself.
		return (path + File.separator).startsWith(folderPath + File.separator);
	}

	/**
	 * Checks parameters consistency. Throws a BuildException if needed.
	 */
	private void checkConsistency() throws BuildException {
		// Checks run in this order and the first failure is thrown, so only one problem is
		// reported per run.
		checkValidFolder(_projectFolder, "Project folder"); //$NON-NLS-1$
		checkValidFile(_ivyModuleFile, "Ivy module"); //$NON-NLS-1$
		checkSettings();
		checkNotNull(_outputFolder, "Output folder"); //$NON-NLS-1$
		checkNotNull(_cacheFolder, "Cache folder"); //$NON-NLS-1$
	}

	private void checkNotNull(Object obj, String name) throws BuildException {
		if (obj == null) {
			// The given name appears in the message; the folder and file checks report the
			// absolute path instead once the value is known not to be null.
			throw new BuildException(String.format("%s cannot be null.", name)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private void checkValidFolder(File folder, String name) throws BuildException {
		checkNotNull(folder, name);
		if (!(folder.exists() && folder.isDirectory())) {
			throw new BuildException(String.format("%s is not a path to a valid folder.", folder.getAbsolutePath())); //$NON-NLS-1$
		}
	}

	private void checkValidFile(File file, String name) throws BuildException {
		checkNotNull(file, name);
		if (!(file.exists() && file.isFile())) {
			throw new BuildException(String.format("%s is not a path to a valid file.", file.getAbsolutePath())); //$NON-NLS-1$
		}
	}

	private void checkSettings() throws BuildException {
		// Exactly one source of Ivy settings is allowed.
		if (_ivySettingsFile == null && _ivyAntSettings == null) {
			throw new BuildException("Set ivysettingsfile or ivysettingsref."); //$NON-NLS-1$
		}
		if ((_ivySettingsFile != null && _ivyAntSettings != null)) {
			throw new BuildException("Set one of ivysettingsfile or ivysettingsref."); //$NON-NLS-1$
		}
		// A settings reference is not checked here; only a settings file must exist as a regular
		// file.
		if (_ivySettingsFile != null && !(_ivySettingsFile.exists() && _ivySettingsFile.isFile())) {
			throw new BuildException(
					String.format("%s is not a path to a valid file.", _ivySettingsFile.getAbsolutePath())); //$NON-NLS-1$
		}
	}
}
