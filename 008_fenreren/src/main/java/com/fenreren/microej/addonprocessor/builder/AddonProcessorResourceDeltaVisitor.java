package com.fenreren.microej.addonprocessor.builder;

import com.fenreren.microej.addonprocessor.util.ProjectToolBox;

import ej.tool.addon.Delta;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;

/**
 * Collects the deltas of the project files that changed.
 *
 */
public class AddonProcessorResourceDeltaVisitor implements IResourceDeltaVisitor {
	private final IProject project;
	private final List<Delta> deltas = new LinkedList<Delta>();
	/**
	 * The project directory is resolved once and shared by every collected delta.
	 */
	private final File projectDir;

	public AddonProcessorResourceDeltaVisitor(IProject project) throws CoreException {
		this.project = project;
		this.projectDir = ProjectToolBox.getFile(project);
	}

	public List<Delta> getDeltas() {
		return deltas;
	}

	@Override
	public boolean visit(IResourceDelta delta) throws CoreException {
		boolean result;

		// Returning false at the root prunes the whole tree, so a non-Java project yields no
		// deltas.
		if (!isJavaProject()) {
			result = false;
		} else if (delta.getKind() != IResourceDelta.NO_CHANGE && delta.getResource().getType() == IResource.FILE) {

			File deltaFile = ProjectToolBox.getFile(delta.getResource());
			// A resource without a local file is not collected, but the traversal goes on.
			if (deltaFile == null) {
				result = true;
			} else {

				// files of the project output folder (typically .class files)
				// are not interesting here
				if (isInProjectOutputFolder(deltaFile)) {
					result = false;
					// the .classpath file is ignored
				} else if (delta.getProjectRelativePath().equals(project.getFile(".classpath").getProjectRelativePath())) { //$NON-NLS-1$
					result = false;
				} else if (isInGeneratedSourceFolders(deltaFile)) {
					// filter the generated source files
					result = false;
				} else {
					// generate the delta
					File referrerFolder = BuilderUtils.getReferrerFolder(project, deltaFile);
					deltas.add(new Delta(projectDir, referrerFolder, deltaFile, getDeltaKind(delta), BuilderUtils
							.getFolderKind(project, referrerFolder)));
					result = true;
				}
			}
		} else {
			// Folders, the project itself and NO_CHANGE deltas return true so that the descendant
			// files are still visited.
			result = true;
		}

		return result;
	}

	private boolean isJavaProject() throws CoreException {
		if (ProjectToolBox.getJavaProject(project) != null) {
			return true;
		}
		return false;
	}

	private boolean isInProjectOutputFolder(File file) throws CoreException {
		IJavaProject javaProject = ProjectToolBox.getJavaProject(project);

		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		// Relies on the Java project check in visit, because javaProject is not null-checked here.
		IFolder projectOutputFolder = workspaceRoot.getFolder(javaProject.getOutputLocation());
		File projectOutputLocation = ProjectToolBox.getFile(projectOutputFolder);

		return isFileChildOf(file, projectOutputLocation);
	}

	private boolean isInGeneratedSourceFolders(File file) throws CoreException {
		List<File> generatedFolders = ProjectToolBox.getAllJavaProjectGeneratedSourceFolders(project);

		boolean result = false;
		for (File generatedFolder : generatedFolders) {
			if (isFileChildOf(file, generatedFolder)) {
				result = true;
				break;
			}
		}
		return result;

	}

	private boolean isFileChildOf(File file, File parent) {
		return (file.getAbsolutePath() + File.separator).startsWith(parent.getAbsolutePath() + File.separator);
	}

	/**
	 * Phantom additions and removals count as Added and Removed; any other kind, such as CHANGED,
	 * counts as Modified.
	 */
	private Delta.DeltaKind getDeltaKind(IResourceDelta delta) {

		Delta.DeltaKind result;

		switch (delta.getKind()) {
		case IResourceDelta.ADDED:
		case IResourceDelta.ADDED_PHANTOM:
			result = Delta.DeltaKind.Added;
			break;
		case IResourceDelta.REMOVED:
		case IResourceDelta.REMOVED_PHANTOM:
			result = Delta.DeltaKind.Removed;
			break;
		default:
			result = Delta.DeltaKind.Modified;
		}
		return result;
	}

}
