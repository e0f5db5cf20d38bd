package com.fenreren.tools.addonprocessor;

import ej.tool.addon.FolderKind;
import ej.tool.addon.JavaProject;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements the JavaProject and provides specific feature like the folder setter.<br>
 */
public class JavaProjectImpl implements JavaProject {
	private final File _projectFolder;
	private final File _ivyModule;
	private final Map<FolderKind, List<File>> _folders;
	private final List<File> _classpath;

	/**
	 * Default constructor.<br>
	 * 
	 * The {@code projectFolder} and {@code ivyModule} are mandatories.
	 * 
	 * @param projectFolder
	 *            the project root folder.
	 * @param ivyModule
	 *            the Ivy module file.
	 */
	public JavaProjectImpl(File projectFolder, File ivyModule) throws IllegalArgumentException {
		// Fields are set before checkIntegrity so that it can validate them; an invalid argument
		// throws before any folder is registered.
		_projectFolder = projectFolder;
		_ivyModule = ivyModule;
		_folders = new HashMap<>();
		_classpath = new LinkedList<>();
		checkIntegrity();

		List<File> projectFiles = new LinkedList<>();
		projectFiles.add(_projectFolder);
		// The Project kind always starts with the project folder itself; setFolders can replace
		// it.
		_folders.put(FolderKind.Project, projectFiles);
	}

	/**
	 * Set folders for the given kind.<br>
	 * 
	 * @param folders
	 *            the folders to add.
	 * @param kind
	 *            the kind of the given folders.
	 */
	public void setFolders(List<File> folders, FolderKind kind) {
		// The list is stored by reference and replaces any earlier list for the kind. A null list
		// makes the kind contribute nothing in getFolders.
		_folders.put(kind, folders);
	}

	/**
	 * Set the classpath to use for this project.
	 * 
	 * @param classpath
	 *            the classpath.
	 */
	public void setClasspath(List<File> classpath) {
		// A null classpath is ignored and keeps the current one; otherwise its entries are copied
		// in.
		if (classpath != null) {
			_classpath.clear();
			_classpath.addAll(classpath);
		}
	}

	/**
	 * @see JavaProject#getProjectFolder()
	 */
	@Override
	public File getProjectFolder() {
		return _projectFolder;
	}

	/**
	 * @see JavaProject#getIvyModule()
	 */
	@Override
	public File getIvyModule() {
		return _ivyModule;
	}

	/**
	 * Folders come in the order the kinds are given. Kinds never set add nothing, and duplicates
	 * are kept.
	 */
	@Override
	public List<File> getFolders(FolderKind... kinds) {
		List<File> folders = new LinkedList<>();
		for (FolderKind folderKind : kinds) {
			List<File> list = _folders.get(folderKind);
			if (list != null) {
				folders.addAll(list);
			}
		}
		return folders;
	}

	public boolean isFolderKind(File folder, FolderKind kind) {
		return getFolders(kind).contains(folder);
	}

	@Override
	public List<File> getClasspath() {
		// The internal list itself is returned, so changes by a caller change this project's
		// classpath.
		return _classpath;
	}

	/**
	 * Checks file integrity.<br>
	 */
	private void checkIntegrity() throws IllegalArgumentException {
		// A null or non-directory project folder is rejected, and so is an Ivy module that is not
		// a regular file.
		if (_projectFolder == null || !_projectFolder.isDirectory()) {
			throw new IllegalArgumentException(String.format("%s is not a valid project folder.", _projectFolder));
		}
		if (_ivyModule == null || !_ivyModule.isFile()) {
			throw new IllegalArgumentException(String.format("%s is not a valid Ivy module file.", _ivyModule));
		}
	}

}
