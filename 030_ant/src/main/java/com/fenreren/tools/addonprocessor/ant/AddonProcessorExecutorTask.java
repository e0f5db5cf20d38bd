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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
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
 * Ant task to launch the addon processors.
 * 
 */
public class AddonProcessorExecutorTask extends Task {

	private static final String GENERATED_MAIN_SOURCE_FOLDERS_REF_ID = "addon-processor.generated.main.source.folders.path"; //$NON-NLS-1$
	private static final String GENERATED_TEST_SOURCE_FOLDERS_REF_ID = "addon-processor.generated.test.source.folders.path"; //$NON-NLS-1$
	private static final String GENERATED_MAIN_RESOURCE_FILES_REF_ID = "addon-processor.generated.main.resource.files.path"; //$NON-NLS-1$
	private static final String GENERATED_TEST_RESOURCE_FILES_REF_ID = "addon-processor.generated.test.resource.files.path"; //$NON-NLS-1$

	private File _projectFolder;
	private File _ivyModuleFile;
	private File _ivySettingsFile;
	private IvyAntSettings _ivyAntSettings;
	private File _outputFolder;
	private File _cacheFolder;

	private final Map<String, String> _context;

	private final List<File> _binFolders = new LinkedList<>();
	private final List<File> _srcMainJava = new LinkedList<>();
	private final List<File> _srcMainResources = new LinkedList<>();
	private final List<File> _srcTestJava = new LinkedList<>();
	private final List<File> _srcTestResources = new LinkedList<>();
	private final List<File> _classpath = new LinkedList<>();

	private final List<File> _deltaExcludeFiles = new LinkedList<>();

	/**
	 * CTor.
	 */
	public AddonProcessorExecutorTask() {
		this._context = new HashMap<>();
	}

	/**
	 * @see org.apache.tools.ant.Task#getTaskName()
	 */
	@Override
	public String getTaskName() {
		return "adp-executor"; //$NON-NLS-1$
	}

	public void setProjectFolder(File projectFolder) {
		this._projectFolder = projectFolder;
	}

	public void setIvyModule(File ivyModule) {
		_ivyModuleFile = ivyModule;
	}

	public void setIvySettingsFile(File ivySettingsFile) {
		this._ivySettingsFile = ivySettingsFile;
	}

	public void setIvySettingsRef(Reference ivySettingsRef) {
		_ivyAntSettings = (IvyAntSettings) ivySettingsRef.getReferencedObject();
	}

	public void setOutputFolder(File outputFolder) {
		this._outputFolder = outputFolder;
	}

	public void setCacheFolder(File cacheFolder) {
		this._cacheFolder = cacheFolder;
	}

	/**
	 * Each nested path element appends its entries, keeping their order, so several elements
	 * accumulate.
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
	
	public void addConfiguredIvyContext(PropertySet context) {
		Iterator<Entry<Object, Object>> entryIt = context.getProperties().entrySet().iterator();
		while (entryIt.hasNext()) {
			Entry<Object, Object> entry = entryIt.next();
			// Keys and values are stored as strings. A later entry with the same key overwrites an
			// earlier one.
			_context.put(entry.getKey().toString(), entry.getValue().toString());
		}
	}
	

	/**
	 * @see org.apache.tools.ant.Task#execute()
	 */
	@Override
	public void execute() throws BuildException {
		// Must run before execute reads the settings. It rejects a missing project folder, ivy
		// module, output or cache folder.
		super.execute();
		// The settings check rejects having neither or both Ivy sources.
		checkConsistency();

		JavaProjectImpl javaProject = new JavaProjectImpl(_projectFolder, _ivyModuleFile);
		javaProject.setFolders(_srcMainJava, FolderKind.MainJava);
		javaProject.setFolders(_srcMainResources, FolderKind.MainResources);
		javaProject.setFolders(_srcTestJava, FolderKind.TestJava);
		javaProject.setFolders(_srcTestResources, FolderKind.TestResources);
		javaProject.setClasspath(_classpath);

		List<Marker> errorMarkers = new ArrayList<>();

		try {

			// Create the list of Delta
			List<Delta> createDeltas = createDeltas();

			// Configure the Ivy engine
			if (_ivyAntSettings != null) {
				// Create the IvySettings using Ivy antlib
				IvySettings ivySettings = _ivyAntSettings.getConfiguredIvyInstance(this).getSettings();
				IvyEngine.getIvyEngine().setSettings(_ivyAntSettings, ivySettings);
			} else {
				// Create the IvySettings using the ivy settings file.
				IvyEngine.getIvyEngine().setIvySettingsFile(_ivySettingsFile);
				IvyEngine.getIvyEngine().setContext(_context);
			}

			// Execute
			AddonProcessorExecutor executor = new AddonProcessorExecutor(_cacheFolder);
			List<AddonProcessorExecutorOutput> outputs = executor.execute(javaProject, _outputFolder, createDeltas, false);

			// Fill ant references on the generated folders
			Project antProject = getProject();
			Path mainFoldersPath = new Path(antProject);
			Path testFoldersPath = new Path(antProject);
			Path mainResourcesPath = new Path(antProject);
			Path testResourcesPath = new Path(antProject);
			for (AddonProcessorExecutorOutput output : outputs) {

				// Only Error-level markers are kept; they fail the build after the loop, once the
				// generated path references below are registered.
				errorMarkers.addAll(output.getMarkers().stream().filter(m -> m.getLevel().equals(Marker.MarkerLevel.Error)).collect(Collectors.toList()));

				// Main and test outputs go to separate path pairs. A Java-kind and a
				// resources-kind output of the same scope share one pair: the folder goes on the
				// source path and its non-.java files on the resource path.
				switch (output.getOutputFolderkind()) {
				case MainJava:
				case MainResources:
					fillPaths(mainFoldersPath, mainResourcesPath, output.getOutputFolder());
					break;
				case TestJava:
				case TestResources:
					fillPaths(testFoldersPath, testResourcesPath, output.getOutputFolder());
					break;
				default:
					break;
				}

			}

			// Later targets read the generated folders and resource files through these ids. A
			// path left empty means no processor produced that kind.
			antProject.addReference(GENERATED_MAIN_SOURCE_FOLDERS_REF_ID, mainFoldersPath);
			antProject.addReference(GENERATED_TEST_SOURCE_FOLDERS_REF_ID, testFoldersPath);
			antProject.addReference(GENERATED_MAIN_RESOURCE_FILES_REF_ID, mainResourcesPath);
			antProject.addReference(GENERATED_TEST_RESOURCE_FILES_REF_ID, testResourcesPath);

		} catch (Exception e) {
			// Any failure before the marker check becomes a BuildException with the cause
			// attached. The marker BuildException below is thrown outside this try, so it is not
			// wrapped twice.
			throw new BuildException(e.getMessage(), e);
		}

		if (!errorMarkers.isEmpty()) {
			StringBuilder errorMessage = new StringBuilder("Errors found during addon processors execution:\n\n"); //$NON-NLS-1$

			errorMarkers.forEach(marker -> {
				errorMessage
					.append("Message: ").append(marker.getMessage()).append("\n") //$NON-NLS-1$ //$NON-NLS-2$
					.append("File: ").append(marker.getFile().getPath()) //$NON-NLS-1$
					.append("\nLine: ").append(marker.getLine() + "\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
			});

			throw new BuildException(errorMessage.toString());
		}
	}

	/**
	 * Adds outputFolder to sourcePath. Adds to resourcePath a file set of every file under it
	 * whose name does not end in .java.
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
				return !filename.endsWith(".java");  //$NON-NLS-1$
			}
		});
		resourcePath.addFileset(fileset);
	}

	/**
	 * Create the list of Delta.
	 * 
	 * @return The list of Delta.
	 */
	private List<Delta> createDeltas() {
		List<Delta> deltas = new LinkedList<>();

		// Create the list of valid files/folders
		IOFileFilter filter = getFilesAndDirectoriesFilter();
		// listFilesAndDirs also returns the project folder itself, and the same filter prunes both
		// files and directories.
		Collection<File> projectFilesAndFolders = FileUtils.listFilesAndDirs(_projectFolder, filter, filter);
		List<File> externalFilesAndFolders = getExternalFilesAndFolders();
		// External source folders are appended unfiltered, so excludes, bin folders and
		// generated-folder skipping do not apply to them.
		projectFilesAndFolders.addAll(externalFilesAndFolders);

		// Create and add Delta to the list
		for (File file : projectFilesAndFolders) {
			// Compute the referrer and referrer kind
			File referrer = _projectFolder;
			FolderKind referrerKind = FolderKind.Project;
			// A folder matches a file it equals or contains, on absolute paths, and the last
			// matching folder wins. Test folders are checked after main ones, so a file under both gets TestJava.
			for (File folder : _srcMainJava) {
				if ((file.getAbsolutePath() + File.separator).startsWith(folder.getAbsolutePath() + File.separator)) {
					referrer = folder;
					referrerKind = FolderKind.MainJava;
				}
			}
			for (File folder : _srcTestJava) {
				if ((file.getAbsolutePath() + File.separator).startsWith(folder.getAbsolutePath() + File.separator)) {
					referrer = folder;
					referrerKind = FolderKind.TestJava;
				}
			}

			// Every file is reported as Added, so each run presents the whole project as new.
			deltas.add(new Delta(_projectFolder, referrer, file, Delta.DeltaKind.Added, referrerKind));
		}

		return deltas;
	}

	/**
	 * Get a file filter allowing exclusion path files/folders.
	 * 
	 * @return The file filter.
	 */
	private IOFileFilter getFilesAndDirectoriesFilter() {
		return new IOFileFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return accept(new File(dir, name));
			}

			@Override
			public boolean accept(File file) {
				// The test is on the parent path. A file inside an excluded or bin folder, at any
				// depth, is rejected. The folder itself is rejected only through equals.
				String dirPath = file.getParentFile().getAbsolutePath();

				for (File exclude : _deltaExcludeFiles) {
					String excludePath = exclude.getAbsolutePath();

					// A directory exclude drops its whole subtree. A file exclude drops only that
					// exact file.
					if (file.equals(exclude) || exclude.isDirectory() && (dirPath + File.separator).startsWith(excludePath + File.separator)) {
						return false;
					}
				}

				for (File binFolder : _binFolders) {
					String binFolderPath = binFolder.getAbsolutePath();

					// Unlike excludes, bin folders drop their subtree whether or not they are
					// directories.
					if (file.equals(binFolder) || (dirPath + File.separator).startsWith(binFolderPath + File.separator)) {
						return false;
					}
				}
				
				// Skip files located in generated source folders
				if (dirPath.contains("src-adpgenerated")) { //$NON-NLS-1$
					return false;
				}

				return true;
			}
		};
	}
	

	/**
	 * Get the list of files and folders of the source folders located outside the project folder.
	 * 
	 * @return The files and folders of the external source folders
	 */
	private List<File> getExternalFilesAndFolders() {
		List<File> externals = new LinkedList<>();

		List<File> allSourceFolders = new LinkedList<>();
		allSourceFolders.addAll(_srcMainJava);
		allSourceFolders.addAll(_srcTestJava);

		String projectPath = _projectFolder.getAbsolutePath();

		for (File folder : allSourceFolders) {
			// A source folder counts as external only when its absolute path does not lie under
			// the project path. Such a folder is listed with itself and every descendant.
			if (!(folder.getAbsolutePath() + File.separator).startsWith(projectPath + File.separator)) {
				externals.addAll(FileUtils.listFilesAndDirs(folder, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE));
			}
		}

		return externals;
	}

	/**
	 * Check the Ant task attributes values consistency.
	 * 
	 * @throws BuildException
	 */
	private void checkConsistency() throws BuildException {
		checkValidFolder(_projectFolder, "Project folder"); //$NON-NLS-1$
		checkValidFile(_ivyModuleFile, "Ivy module"); //$NON-NLS-1$
		checkSettings();
		checkNotNull(_outputFolder, "Output folder"); //$NON-NLS-1$
		checkNotNull(_cacheFolder, "Cache folder"); //$NON-NLS-1$
	}

	/**
	 * Check that object is not null.
	 * 
	 * @param obj the object to check
	 * @param name the name used in the error message
	 * @throws BuildException
	 */
	private void checkNotNull(Object obj, String name) throws BuildException {
		if (obj == null) {
			throw new BuildException(String.format("%s cannot be null.", name)); //$NON-NLS-1$
		}
	}

	/**
	 * Check that folder path references a valid folder.
	 * 
	 * @param folder the folder to check
	 * @param name the name used in the error message
	 * @throws BuildException
	 */
	private void checkValidFolder(File folder, String name) throws BuildException {
		checkNotNull(folder, name);

		if (!folder.exists() || !folder.isDirectory()) {
			// The message shows the offending path rather than the name argument.
			throw new BuildException(String.format("%s is not a path to a valid folder.", folder.getAbsolutePath())); //$NON-NLS-1$
		}
	}
	
	/**
	 * Check that file path references a valid file.
	 * 
	 * @param file the file to check
	 * @param name the name used in the error message
	 * @throws BuildException
	 */
	private void checkValidFile(File file, String name) throws BuildException {
		checkNotNull(file, name);

		if (!file.exists() || !file.isFile()) {
			throw new BuildException(String.format("%s is not a path to a valid file.", file.getAbsolutePath())); //$NON-NLS-1$
		}
	}

	private void checkSettings() throws BuildException {
		if (_ivySettingsFile == null && _ivyAntSettings == null) {
			throw new BuildException("Set ivysettingsfile or ivysettingsref.");
		}

		if (_ivySettingsFile != null && _ivyAntSettings != null) {
			throw new BuildException("Set one of ivysettingsfile or ivysettingsref.");
		}

		if (_ivySettingsFile != null && (!_ivySettingsFile.exists() || !_ivySettingsFile.isFile())) {
			throw new BuildException(String.format("%s is not a path to a valid file.", _ivySettingsFile.getAbsolutePath()));
		}
	}

}
