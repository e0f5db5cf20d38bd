/*
 * Keeps the Java classpath of Application-nature projects in step with the files under
 * META-INF/libraries. resourceChanged walks each workspace delta with a visitor. For every changed
 * resource strictly inside that folder of an accessible Application project,
 * handleApplicationDelta schedules a workspace job: it adds a valid JAR on ADDED and removes the
 * matching library entry on REMOVED. A CoreException raised during the walk is logged and not
 * rethrown.
 */
package com.fenreren.microej.wadapps.workbench.listener;

import com.fenreren.microej.wadapps.workbench.WadappsWorkbenchActivator;
import com.fenreren.microej.wadapps.workbench.eclipse.WadappsApplicationNatureHelper;
import com.fenreren.microej.wadapps.workbench.util.ProjectToolBox;
import com.fenreren.tools.applicationpreprocessor.util.FileToolBox;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;

/**
 * Listener on resource changes.
 * 
 */
public class LibrariesFoldersChangeListener implements IResourceChangeListener {

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta delta = event.getDelta();
		// Some event types, such as pre-close and pre-delete notifications, carry no delta, so
		// there is nothing to walk.
		if (delta != null) {
			try {
				delta.accept(getDeltaVisitor());
			} catch (CoreException e) {
				WadappsWorkbenchActivator.logError("Unable to explore project changes", e);
			}
		}
	}
	
	private IResourceDeltaVisitor getDeltaVisitor() {
		return new IResourceDeltaVisitor() {
		      
			public boolean visit(IResourceDelta delta) throws CoreException {

				IResource resource = delta.getResource();
				if (resource != null) {
					IProject project = resource.getProject();
					if (project != null && project.isAccessible() && WadappsApplicationNatureHelper.hasNature(project)) {
						IFolder librariesFolder = project.getFolder("META-INF/libraries");
						// The path must start with the folder path plus a separator, so the folder
						// itself is excluded: /P/META-INF/libraries/a.jar matches, but
						// /P/META-INF/libraries does not.
						if (ProjectToolBox.isMember(project, librariesFolder, resource)) {
							handleApplicationDelta(project, delta);
						}
					}
				}
				
				return true; // *always* returns 'true' so that the children of the delta are visited too
			}
		};
	}
	
	
	private void handleApplicationDelta(IProject project, IResourceDelta delta) throws CoreException {
		IJavaProject javaProject = ProjectToolBox.getJavaProject(project);
		IFile libraryFile = project.getFile(delta.getProjectRelativePath());
		// On REMOVED the file is already gone, so the JAR validity check is done only for ADDED.
		File javaLibraryFile = libraryFile.getRawLocation().toFile();
		// Other delta kinds, such as CHANGED, leave the classpath untouched.
		switch (delta.getKind()) {
			case IResourceDelta.ADDED: {
				if (FileToolBox.isValidJarFile(javaLibraryFile)) {
					ProjectToolBox.addLibraryToClasspath(javaProject, libraryFile, true);
				}
				break;
			}
			case IResourceDelta.REMOVED: {
				ProjectToolBox.removeLibraryFromClasspath(javaProject, libraryFile, true);
				break;
			}
		}
	}
}
