/*
 * Imports Eclipse projects from zip archives into the local workspace or into a repository folder
 * named in the options. Each archive is read twice. The first pass parses each top-level folder's
 * .project to get the project name, checks it against the target folder and earlier archives, and
 * records a folder-to-name mapping. The second pass copies only those folders' entries under the
 * project name. For the local workspace, the recorded projects are then created and opened in
 * Eclipse.
 */
package com.fenreren.microej.importprojects;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.import_.ImportException;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.tools.ZipVisitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.xml.sax.SAXException;

/**
 * This class implements the ImportProjects MicroEJ task: it extracts the
 * projects contained in the given archives into the workspace.
 */
public class ImportProjectsTaskIntern {

	public void execute(ImportProjectsOptions options) {
		boolean localWorkspace;
		String workspace;
		File workspaceFile;
		// A repository path means plain files are written there, creating the folder if needed;
		// without one, files go under the Eclipse workspace root and the projects are also
		// registered with Eclipse.
		if (options.repository != null) {
			localWorkspace = false;
			workspace = options.repository;
			workspaceFile = new File(workspace);
			if (!workspaceFile.exists()) {
				workspaceFile.mkdirs();
			}
		} else {
			// If not specified, use the local workspace
			localWorkspace = true;
			workspaceFile = ResourcesPlugin.getWorkspace().getRoot()
					.getLocation().toFile();
			workspace = workspaceFile.getAbsolutePath();
		}

		boolean overwrite = options.overwrite;

		File[] archives = options.archives;
		int archivesLength = archives.length;

		// Never cleared between archives, so it detects a project name repeated across archives
		// and also drives the Eclipse project creation after each archive.
		ArrayList<String> allImportedProjects = new ArrayList<String>();

		// Folder name can be anything followed by /.project
		String regex = "([^/]*)/.project";
		// Only top-level descriptors match: "app/.project" gives folder "app", while
		// "app/sub/.project" fails because the group cannot cross a slash.
		final Pattern patternDotProject = Pattern.compile(regex);
		regex = "([^/]*)/(.*)";
		// Splits an entry into top folder and inner path, so "app/src/A.java" gives "app" and
		// "src/A.java"; an entry with no slash, such as "readme.txt", does not match and is
		// skipped.
		final Pattern patternFile = Pattern.compile(regex);

		int i = -1;
		while (++i < archivesLength) {
			File archive = archives[i];

			// Read archive to retrieve the project names.
			final Hashtable<String, String> folderNameToProjectName = new Hashtable<String, String>();
			ZipVisitor<Void> visitor = new ZipVisitor<Void>() {

				@Override
				public Void call() throws Exception {
					visit(getContext());
					return null;
				}

				@Override
				public void visit(InputStream zis, ZipEntry entry)
						throws OperationException {
					String entryName = entry.getName();

					// Catch the .project
					Matcher matcher = patternDotProject.matcher(entryName);
					if (!matcher.matches()) {
						return;
					}
					String folderName = matcher.group(1);
					try {
						// Create a temporary file
						File tempFile = Activator.createTempFile(".project");
						FileOutputStream fos = new FileOutputStream(tempFile);
						try {
							try {
								FileToolBox.copy(zis, fos);
							} catch (IOException e) {
								throw new ImportProjectsException()
										.unexpectedIOError(e);
							}
							String projectName = DotProjectReader
									.getProjectName(tempFile.getAbsolutePath());
							// here we have the project name
							File projectFile = new File(workspaceFile, projectName);
							// The descriptor's name picks the target folder, so a name like ".."
							// that resolves outside the workspace, or to the workspace itself, is
							// rejected.
							if (!isWithin(workspaceFile, projectFile)
									|| projectFile.getCanonicalFile().equals(workspaceFile.getCanonicalFile())) {
								throw new OperationException().inconsistentResource(entryName);
							}
							// An existing project is skipped unless overwrite is set, in which
							// case it is removed before import; one an earlier archive of this
							// import brought in is then reported as a duplicate.
							if (projectFile.exists() && !(overwrite && allImportedProjects.contains(projectName))) {
								if (!overwrite) {
									return; // try to import other projects
								}
								// If the existing project cannot be removed, an error is raised
								// instead of importing over it.
								boolean removed = FileToolBox.safeRemove(projectFile);
								if(!removed) {
									throw new ImportProjectsException().cannotDelete(projectFile);
								}
							} else {
								if (allImportedProjects.contains(projectName)) {
									throw new ImportProjectsException().duplicateProject(projectName);
								}
							}
							allImportedProjects.add(projectName);
							folderNameToProjectName.put(folderName,
									projectName);
						} finally {
							// Runs on success and on failure, so the temporary copy is closed and
							// deleted either way.
							fos.close();
							tempFile.delete();
						}
					} catch (SAXException e) {
						throw new OperationException().inconsistentResource(entryName);
					} catch (IOException e) {
						visitIOError(e);
					}
				}

			};
			try {
				visitor.execute(archive);
			} catch (OperationException e1) {
				e1.printStackTrace();
			}

			// Now copy all the files to import
			if (folderNameToProjectName.size() == 0) {
				continue;
			}

			// Read archive to copy the files
			visitor = new ZipVisitor<Void>() {

				@Override
				public Void call() throws Exception {
					visit(getContext());
					return null;
				}

				@Override
				public void visit(InputStream zis, ZipEntry entry)
						throws OperationException {
					String entryName = entry.getName();

					// Split the entry into its top folder and the path inside it
					Matcher matcher = patternFile.matcher(entryName);
					if (!matcher.matches()) {
						return;
					}
					String folderName = matcher.group(1);
					String projectName = folderNameToProjectName.get(folderName);
					if (projectName == null) {
						// folder is not a project to import
						return;
					}

					String fileInFolderName = matcher.group(2);

					// Files land under the descriptor's project name, not the archive folder name:
					// entry "app/src/A.java" with project "demo" becomes
					// workspace/demo/src/A.java.
					String absoluteFilename = workspace + File.separatorChar
							+ projectName + File.separatorChar
							+ fileInFolderName;

					File absoluteFile = new File(absoluteFilename);
					File projectFolder = new File(workspace + File.separatorChar
							+ projectName);
					boolean within;
					try {
						within = isWithin(projectFolder, absoluteFile);
					} catch (IOException e) {
						throw new ImportException().unexpectedIOError(e);
					}
					// Rejects entries such as "app/../../x" whose canonical path leaves the
					// project folder.
					if (!within) {
						throw new OperationException().inconsistentResource(entryName);
					}
					if (entry.isDirectory()) {
						absoluteFile.mkdirs();
					} else {
						// Parent folders are created here because the archive need not list
						// directory entries ahead of the files inside them.
						absoluteFile.getParentFile().mkdirs();
						try {
							FileOutputStream fos = new FileOutputStream(absoluteFile);
							try {
								FileToolBox.copy(zis, fos);
							} finally {
								fos.close();
							}
						} catch (IOException e) {
							throw new ImportException().unexpectedIOError(e);
						}
					}
				}
			};
			try {
				visitor.execute(archive);
			} catch (OperationException e1) {
				e1.printStackTrace();
			}

			// Create projects in eclipse and open them
			if (localWorkspace) {
				// Iterates every name collected so far, including those from earlier archives; a
				// CoreException for one project is printed and the loop goes on.
				for (String projectName : allImportedProjects) {
					IProject newProject = ResourcesPlugin.getWorkspace()
							.getRoot().getProject(projectName);
					try {
						newProject.create(null);
						newProject.open(null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. Appending
	 * the separator keeps base /ws/app from accepting /ws/application, and a path equal to the
	 * base counts as within.
	 */
	private static boolean isWithin(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath)) {
			return true;
		}
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return filePath.startsWith(prefix);
	}

}
