package com.fenreren.microej.addonprocessor.job;

import com.fenreren.microej.addonprocessor.AddonProcessorActivator;
import com.fenreren.microej.addonprocessor.executor.AddonProcessorExecutorHelper;
import com.fenreren.microej.addonprocessor.util.IvyToolBox;
import com.fenreren.microej.addonprocessor.util.ProjectToolBox;
import com.fenreren.tools.addonprocessor.AddonProcessorExecutor;
import com.fenreren.tools.addonprocessor.AddonProcessorExecutorOutput;
import com.fenreren.tools.addonprocessor.JavaProjectImpl;
import com.fenreren.tools.ivy.IvyEngine;

import ej.tool.addon.Delta;
import ej.tool.addon.FolderKind;
import ej.tool.addon.Marker;
import ej.tool.addon.util.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainerHelper;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Runs the add-on processors.
 * 
 */
public class RunAddonProcessorJob {
	/**
	 * Run the add-on processors of each Ivy container of the project.
	 * 
	 * @param project
	 * @param deltas
	 * @param incremental
	 * @throws CoreException
	 */
	public void run(IProject project, List<Delta> deltas, boolean incremental) throws CoreException { 
		// Both marker types are cleared before any container runs, so every marker left after this
		// call comes from this run.
		Message.getDefaultLogger().verbose("Running addon-processors on project " + project.getName());
		
		// Delete all add-on processor markers associated to a project
		project.deleteMarkers("com.fenreren.microej.addonprocessor.addonProcessorExecMarker", true, IResource.DEPTH_INFINITE);
		project.deleteMarkers("com.fenreren.microej.addonprocessor.addonProcessorMarker", true, IResource.DEPTH_INFINITE);

		IJavaProject javaproject = ProjectToolBox.getJavaProject(project);
		List<File> mainSourceFolders = ProjectToolBox.getJavaProjectMainSourceFolders(project);
		List<File> mainResourceFolders = ProjectToolBox.getJavaProjectMainResourceFolders(project);
		List<File> testSourceFolders = ProjectToolBox.getJavaProjectTestSourceFolders(project);
		List<File> testResourceFolders = ProjectToolBox.getJavaProjectTestResourceFolders(project);
		List<File> generatedSourceFolders;
		
		// Gathers the non-empty output folders of all containers. After the loop, any managed
		// generated source folder not in this list is dropped.
		List<File> allOutputFolders = new LinkedList<File>();
		
		List<IvyClasspathContainer> containers = IvyClasspathContainerHelper.getContainers(javaproject);

		for (IvyClasspathContainer container : containers) {
			try {
				File ivyModule = IvyToolBox.getIvyModule(container);
				File ivySettings = IvyToolBox.getIvySettings(container);

				// Ivy settings and context are set again for each container before that
				// container's executor is obtained.
				IvyEngine.getIvyEngine().setIvySettingsFile(ivySettings);
				IvyEngine.getIvyEngine().setContext(IvyToolBox.getIvyProperties(container));

				// Instantiate the project given to the executor
				JavaProjectImpl executorProject = new JavaProjectImpl(ProjectToolBox.getFile(project), ivyModule);

				// Set folders
				executorProject.setFolders(mainSourceFolders, FolderKind.MainJava);
				executorProject.setFolders(mainResourceFolders, FolderKind.MainResources);
				executorProject.setFolders(testSourceFolders, FolderKind.TestJava);
				executorProject.setFolders(testResourceFolders, FolderKind.TestResources);

				// Set classpath
				executorProject.setClasspath(ProjectToolBox.getResolvedClasspath(javaproject));

				// Execute add-on processors
				AddonProcessorExecutor executor = AddonProcessorExecutorHelper
						.getProcessor(container.getResolveReport());
				List<AddonProcessorExecutorOutput> executorOutputs = executor.execute(executorProject, deltas, incremental);

				for (AddonProcessorExecutorOutput output : executorOutputs) {
					File outputFolder = output.getOutputFolder();
					// A null, missing or empty output folder is not recorded. On a non-incremental
					// run, its generated source folder is therefore removed from the classpath
					// below.
					if (!isEmptyFolder(outputFolder)) {
						allOutputFolders.add(outputFolder);
					} else {
						AddonProcessorActivator.logWarn("Addon processors outputs nothing in %s", output.getOutputFolder());
					}

					List<Marker> markers = output.getMarkers();
					for (Marker mark : markers) {
						addMarker(project, mark);
					}
				}

				// Refresh the local resources
				project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());

				// Add the non-empty output folders to the classpath
				for (AddonProcessorExecutorOutput executorOutput : executorOutputs) {
					// All four folder kinds are handled the same way; any other kind is skipped.
					switch (executorOutput.getOutputFolderkind()) {
					case MainJava:
					case MainResources:
					case TestJava:
					case TestResources:
						File outputFolder = executorOutput.getOutputFolder();
						if (!isEmptyFolder(outputFolder)) {
							// Add the output folder to the classpath as a source folder.
							IClasspathAttribute[] extraAttributes = new IClasspathAttribute[] {
									JavaCore.newClasspathAttribute("addonProcessorKind", "generatedJava"),
									JavaCore.newClasspathAttribute("ignore_optional_problems", "true") 
							};

							ProjectToolBox.addSourceFolderToClasspath(javaproject,executorOutput.getOutputFolder(),extraAttributes);
						}
						break;
					default:
						break;
					}
				}

				// Start a new job to add not-desired files to ignore files
				if (executorOutputs.size() > 0) {
					new IgnoreFilesJob(project, executorOutputs).schedule();
				}
			} catch (Exception e) {
				// Add a new marker to the add-on processor exec marker
				IMarker m = project.createMarker("com.fenreren.microej.addonprocessor.addonProcessorExecMarker");
				m.setAttribute(IMarker.MESSAGE, e.getMessage());
				m.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
				AddonProcessorActivator.logError(e.getMessage(), e);
				// The first failing container ends the whole run: later containers do not run, and
				// the stale-folder cleanup below is skipped.
				return;
			}
		}
		
		// Removes GeneratedSourceFolders which are removed of the resulting Addon Processors
		// Get all existing generated source folders
		generatedSourceFolders = ProjectToolBox.getOnlyManagedJavaProjectGeneratedSourceFolders(project);
		List<File> toRemove = new ArrayList<File>();
		// Stale generated folders are removed only on a non-incremental run; an incremental run
		// keeps every existing one.
		if(!incremental) {
			for(File genSrcFld: generatedSourceFolders) {
				boolean genSrcFldExists = false;
				for(File outFolder : allOutputFolders) {
					// File.equals compares path names, so the same folder written as a different
					// path counts as absent.
					genSrcFldExists |= genSrcFld.equals(outFolder);
				}
				if(!genSrcFldExists) {
					toRemove.add(genSrcFld);
				}
			}
			if(toRemove.size() > 0) {
				ProjectToolBox.removeSourceFolders(javaproject, toRemove , new NullProgressMonitor());
			}
		}
	}

	/**
	 * Add an IMarker to the project for the given add-on processor marker.
	 * 
	 * @param project
	 * @param marker
	 */
	private void addMarker(IProject project,Marker marker) throws CoreException {
		File file = marker.getFile();
		String message = marker.getMessage();
		Throwable cause = marker.getCause();
		int line = marker.getLine();
		// The message falls back to the cause's message and may still be null.
		if (message == null && cause != null)
			message = cause.getMessage();

		IFile resource = markerFiletoIFile(project,file);

		if (line == -1)
			line = 1;

		int severity = markerLevelToIMarkerSeverity(marker.getLevel());
		ProjectToolBox.addMarker(resource, line, message, severity); 
	}

	/**
	 * Convert a java File to an IFile.
	 * 
	 * @param project
	 * @param file
	 * @return
	 */
	private IFile markerFiletoIFile(IProject project,File file) {
		// A marker without a file is attached to the project's .project file.
		if (file != null) {
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IPath location = Path.fromOSString(file.getAbsolutePath());
			return root.getFileForLocation(location);
		}
		// By default a maker is put on the .project file of the current
		// project.
		return project.getFile(".project");
	}

	/**
	 * Convert a level declared in a Marker to an IMarker severity.
	 * 
	 * @param level
	 * @return
	 */
	private int markerLevelToIMarkerSeverity(Marker.MarkerLevel level) {
		switch (level) {
		case Warning:
			return IMarker.SEVERITY_WARNING;
		case Error:
			return IMarker.SEVERITY_ERROR;
		// Any level other than Warning or Error becomes an info marker.
		default:
			return IMarker.SEVERITY_INFO;
		}
	}

	/**
	 * Test if a folder is empty
	 * @param sourceFolder the folder to test
	 * @return true is the folder is null or not existing or empty.
	 */
	private boolean isEmptyFolder(File sourceFolder) { 
		// True for null, for a path that does not exist, and for a folder with no entries.
		return !((sourceFolder != null) && sourceFolder.exists() && sourceFolder.list().length != 0); 
	}
}
