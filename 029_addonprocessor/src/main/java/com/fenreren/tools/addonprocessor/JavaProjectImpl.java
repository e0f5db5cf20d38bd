package com.fenreren.tools.addonprocessor;

import ej.tool.addon.FolderKind;
import ej.tool.addon.JavaProject;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * {@link JavaProjectImpl} is the implementation of the {@link JavaProject}
 * interface. This implementation allows folders and classpath modification
 * after instantiation.
 *
 */
public class JavaProjectImpl implements JavaProject {

	private final File _projectFolder;

	private final File _ivyModule;

	private final Map<FolderKind, List<File>> _folders;
	private final List<File> _classpath;

	/**
	 * @throws IllegalArgumentException
	 *             the projectFolder is null or not a directory, or the
	 *             ivyModule is null or not a file.
	 */
	public JavaProjectImpl(File projectFolder, File ivyModule)
			throws IllegalArgumentException {

		_projectFolder = projectFolder;
		_ivyModule = ivyModule;
		_folders = new HashMap<FolderKind, List<File>>();
		_classpath = new LinkedList<File>();

		// Runs after the fields are assigned because it validates them.
		checkIntegrity();

		final List<File> projectFiles = new LinkedList<File>();
		projectFiles.add(_projectFolder);
		// The Project kind starts out holding just the project folder; setFolders can later
		// replace it.
		_folders.put(FolderKind.Project, projectFiles);
	}

	/**
	 * Sets a list of {@link File} for a given {@link FolderKind}.
	 * <p>
	 * A calling of this method will override any previous setting for the given {@link FolderKind}.
	 * @param folders
	 *            the list of folders.
	 * @param kind
	 *            is the given {@link FolderKind}.
	 */
	public void setFolders(List<File> folders, FolderKind kind) {
		// The list is kept as given, so the caller's later changes show through. A null list makes
		// the kind contribute nothing in getFolders.
		_folders.put(kind, folders);
	}

	/**
	 * Set the project classpath.
	 *
	 * @param classpath
	 *            the list of folders and jars.
	 */
	public void setClasspath(List<File> classpath) {
		// A null classpath leaves the current one unchanged. Otherwise the contents are replaced
		// in place.
		if (classpath != null) {
			_classpath.clear();
			_classpath.addAll(classpath);
		}
	}

	@Override
	public File getProjectFolder() {
		return _projectFolder;
	}

	@Override
	public File getIvyModule() {
		return _ivyModule;
	}

	@Override
	public List<File> getFolders(FolderKind... kinds) {
		List<File> folders = new LinkedList<File>();
		for (FolderKind folderKind : kinds) {
			List<File> list = _folders.get(folderKind);
			if (list != null) {
				folders.addAll(list);
			}
		}

		return folders;
	}

	public boolean isFolderKind(File folder, FolderKind kind) {
		// The match uses File.equals, so the path must match exactly as stored.
		return getFolders(kind).contains(folder);
	}

	@Override
	public List<File> getClasspath() {
		// The internal list itself is returned, so changes to it alter this project's classpath.
		return _classpath;
	}


	private void checkIntegrity() throws IllegalArgumentException {
		if (_projectFolder == null || !_projectFolder.isDirectory()) {
			throw new IllegalArgumentException(String.format("%s is not a valid project folder.", _projectFolder));
		}
		if (_ivyModule == null || !_ivyModule.isFile()) {
			throw new IllegalArgumentException(String.format("%s is not a valid Ivy module file.", _ivyModule));
		}
	}
}
