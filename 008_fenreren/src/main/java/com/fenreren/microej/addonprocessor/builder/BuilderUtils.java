package com.fenreren.microej.addonprocessor.builder;

import com.fenreren.microej.addonprocessor.util.ProjectToolBox;

import ej.tool.addon.FolderKind;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Build's utility methods
 *
 */
public class BuilderUtils {

	/**
	 * Holds only static methods and is never instantiated.
	 */
	private BuilderUtils() {
	}

	/**
	 * Get the main or test source or resource folder that contains the given file
	 *
	 * @param project
	 * @param deltaFile
	 * @return the folder. if a good folder is not found the project folder is returned.
	 * @throws CoreException
	 */
	public static File getReferrerFolder(IProject project, File deltaFile) throws CoreException {
		// The order matters because the first match wins: main source, main resource, test source,
		// then test resource folders.
		List<File> possibleReferrers = new LinkedList<File>();
		possibleReferrers.addAll(ProjectToolBox.getJavaProjectMainSourceFolders(project));
		possibleReferrers.addAll(ProjectToolBox.getJavaProjectMainResourceFolders(project));
		possibleReferrers.addAll(ProjectToolBox.getJavaProjectTestSourceFolders(project));
		possibleReferrers.addAll(ProjectToolBox.getJavaProjectTestResourceFolders(project));

		// Search for the first parent folder
		String deltaFilePath = deltaFile.getAbsolutePath();
		for (File folder : possibleReferrers) {
			// A folder matches a file it equals or contains. If folders are nested, the one listed
			// first wins, not the deepest one.
			if ((deltaFilePath + File.separator).startsWith(folder.getAbsolutePath() + File.separator)) {
				return folder;
			}
		}

		// if a folder is not found, the project folder is returned
		return ProjectToolBox.getFile(project);
	}

	/**
	 * Gets the folder kind of a given folder for a IProject
	 *
	 * @param project
	 * @param referrerFolder
	 */
	public static FolderKind getFolderKind(IProject project, File referrerFolder) throws CoreException {

		// Compares by File equality, so the project directory returned by getReferrerFolder falls
		// through to FolderKind.Project.
		if (ProjectToolBox.getJavaProjectMainSourceFolders(project).contains(referrerFolder)) {
			return FolderKind.MainJava;
		} else if (ProjectToolBox.getJavaProjectMainResourceFolders(project).contains(referrerFolder)) {
			return FolderKind.MainResources;
		} else if (ProjectToolBox.getJavaProjectTestSourceFolders(project).contains(referrerFolder)) {
			return FolderKind.TestJava;
		} else if (ProjectToolBox.getJavaProjectTestResourceFolders(project).contains(referrerFolder)) {
			return FolderKind.TestResources;
		} else {
			return FolderKind.Project;
		}
	}

}
