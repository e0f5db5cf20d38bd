package com.fenreren.microej.addonprocessor.job;

import com.fenreren.tools.addonprocessor.AddonProcessorExecutorOutput;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This job asynchronously writes git and jazz ignore files
 */
public class IgnoreFilesJob extends ProjectJob {
	
	private final List<AddonProcessorExecutorOutput> outputs;
	
	/**
	 * @param project
	 * @param outputs
	 */
	public IgnoreFilesJob(IProject project, List<AddonProcessorExecutorOutput> outputs) {
		// The job name ends with an ellipsis.
		super(String.format("Adding ignore files to project %s%s", project.getName(), "…"), project);
		this.outputs = outputs;
	}

	@Override
	public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		// The project may have been closed or deleted between scheduling and running.
		if (project != null && project.isAccessible()) {
			
			try {
				// Create git ignore file
				createGitIgnoreFile();
			
				// Create jazz ignore file
				createJazzIgnoreFile();

				// refresh project after adding ignore files in order to take them into account
				if(project.isAccessible()) {
					// The ignore files are written through java.io. The refresh makes the
					// workspace see them.
					project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				}
				
			} catch (IOException e) {
				// should never happen for a new file and a new folder
				e.printStackTrace();
			}
		}
		// OK is always returned. An IOException is only printed.
		return Status.OK_STATUS;
	}

	/**
	 * Creates the Jazz Streams ignore file. Creates the <code>.jazzignore</code> file in each non-empty output folder.
	 * 
	 * @throws IOException
	 *             if a file error occurred when writing the <code>.jazzignore</code> file.
	 * @throws CoreException
	 */
	private void createJazzIgnoreFile() throws IOException, CoreException {
		for(AddonProcessorExecutorOutput output : outputs) {
			// 1. Create the List of lines to add to the ignore file
			List<String> lines = new LinkedList<>();
			// The Jazz format is a single core.ignore property continued over lines with a
			// trailing backslash. Example: "core.ignore= \", "\t {a} \", "\t {b} ".
			lines.add(String.format("core.ignore= %s", "\\")); //$NON-NLS-1$ //$NON-NLS-2$

			// 2. Add to the list the name all sibling files in the generated folder
			File outputFolder = output.getOutputFolder();
			// Missing or empty output folders get no ignore file.
			if (!isEmptyFolder(outputFolder)) {
				File[] listFiles = outputFolder.listFiles();
				for (int i = 0, len = listFiles.length; i < len; i++) {
					File sibling = listFiles[i];
					String name = sibling.getName();

					// Don't add the jazzignore file to the list : It must not ignore itself
					if (!name.equals(".jazzignore")) { //$NON-NLS-1$
						// The backslash is omitted for the last written entry of the listing.
						boolean last = i == len - 1 || (i == len - 2 && listFiles[len - 1].getName().equals(".jazzignore")); //$NON-NLS-1$
						String suffix = last ? "" : "\\"; //$NON-NLS-1$ //$NON-NLS-2$
						lines.add(String.format("\t {%s} %s", name, suffix)); //$NON-NLS-1$
					}
				}
				// 3. Create the file
				File jazzIgnoreFile = new File(outputFolder, ".jazzignore"); //$NON-NLS-1$
				FileUtils.writeLines(jazzIgnoreFile, lines);
			}
		}
	}

	/**
	 * Creates the <code>.gitignore</code> file in each non-empty output folder. It
	 * contains:
	 * 
	 * <pre>
	 * {@code
	 *   *
	 *   * /
	 *   !.gitignore
	 * }
	 * </pre>
	 * 
	 * @throws IOException
	 *             if a file error occurred.
	 */
	private void createGitIgnoreFile() throws IOException, CoreException {
		// 1. Create the List of lines to add to the ignore file
		List<String> lines = new LinkedList<>();
		lines.add("*"); //$NON-NLS-1$
		lines.add(String.format("%s/", "*")); //$NON-NLS-1$//$NON-NLS-2$
		lines.add(String.format("!%s", ".gitignore")); //$NON-NLS-1$//$NON-NLS-2$

		// 2. Write the content of the gitignore file
		for (AddonProcessorExecutorOutput output : outputs) {
			File outputFolder = output.getOutputFolder();
			if (!isEmptyFolder(outputFolder)) {
				File gitIgnoreFile = new File(outputFolder, ".gitignore"); //$NON-NLS-1$
				FileUtils.writeLines(gitIgnoreFile, lines);
			}
		}
	}

	/**
	 * Is the specified directory <code>null</code>, missing or empty?
	 *
	 * @param directory
	 *            The specified directory.
	 * @return <code>true</code> if the specified directory is <code>null</code>, does not exist or is empty;
	 *         <code>false</code> otherwise.
	 */
	private boolean isEmptyFolder(File directory) {
		// Null, missing and empty directories are all treated alike, so no ignore file is written
		// for them.
		if (directory == null) {
			return true;
		} else if (!directory.exists()) {
			return true;
		} else if (directory.list().length == 0) {
			return true;
		}
		return false;
	}

}
