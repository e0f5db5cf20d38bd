package com.fenreren.microej.workbench.pro.builder;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.pro.nature.JPFProjectMessages;
import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;
import com.fenreren.microej.workbench.pro.nature.SourceDecorator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;

import java.io.IOException;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Construction of jpf archive
 */
public class JPFBuilder extends IncrementalProjectBuilder {

	/**
	 * Identifier of this builder within the workspace build configuration.
	 */
	public static final String BUILDER_ID = "com.fenreren.microej.pro.workbench.jpfBuilder"; //$NON-NLS-1$

	// problem types:

	public static final String JPF_PROBLEM_TYPE = "com.fenreren.microej.pro.workbench.jpfProblem"; //$NON-NLS-1$
	/**
	 * Markers of this type and of JPF_PROBLEM_TYPE are both removed by deleteAllMarkers at every
	 * clean.
	 */
	public static final String JPF_CONFIGURATION_PROBLEM_TYPE = "com.fenreren.microej.pro.workbench.jpfConfigurationProblem"; //$NON-NLS-1$

	/**
	 * Cleans the JPF project and its problem markers at the request of the
	 * Eclipse framework
	 * 
	 * @param monitor
	 *            a progress monitor (non-null)
	 */
	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		// cleaning problems markers:
		deleteAllMarkers(getProject());

		// get current JPF project:
		JPFProjectsManager manager = JPFProjectsManager.getJpfProjectsManager();
		// The markers are already gone at this point, so problems found by a previous build never
		// survive a clean.
		JPFProject jpfProject = manager.getJPFProject(getProject());

		jpfProject.clean();

		// worked OK:
		super.clean(monitor);
	}

	/**
	 * Cleans a specific folder <i>without</i> handling the problem markers
	 * 
	 * @param folderLocation
	 *            the location of the folder to clean
	 * @return <code>true</code> if the operation was a success (i.e. if all the
	 *         files have been deleted)
	 */
	protected boolean clean(IPath folderLocation) {
		// Returns false as soon as some file could not be deleted; problem markers are left
		// untouched either way.
		return FileToolBox.deleteRecursively(folderLocation.toFile());
	}

	/**
	 * Builds the JPF at the request of the Eclipse framework
	 * 
	 * @param kind
	 *            a flag argument indicating whether the build is requested to
	 *            be incremental or not; one of
	 *            <code>IncrementalProjectBuilder.FULL_BUILD</code>,
	 *            <code>IncrementalProjectBuilder.AUTO_BUILD</code>,
	 *            <code>IncrementalProjectBuilder.INCREMENTAL_BUILD</code>, or
	 *            <code>IncrementalProjectBuilder.CLEAN_BUILD</code>
	 * @param args
	 *            a table of builder-specific arguments keyed by argument name
	 *            (key type: <code>String</code>, value type:
	 *            <code>String</code>); <code>null</code> is equivalent to an one
	 *            with no entries.
	 * @param monitor
	 *            a progress monitor (non-null)
	 * @return the projects requested for rebuild, or <code>null</code> if none
	 * @exception CoreException
	 *                if this build fails
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "resource" })
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		// Only full, incremental and auto builds rebuild the JPF; any other kind stays false, so
		// only the clean and the architecture update run.
		boolean updateJPFShouldBePerformed = false;

		// get project:
		IProject project = getProject();

		// get current JPF project:
		JPFProjectsManager manager = JPFProjectsManager.getJpfProjectsManager();
		JPFProject jpfProject = manager.getJPFProject(getProject());

		// check if we should update JPF:
		switch (kind) {
		// Full and incremental/auto builds currently have the same effect.
		case FULL_BUILD:
			updateJPFShouldBePerformed = true;
			break;
		case INCREMENTAL_BUILD:
		case AUTO_BUILD:
			updateJPFShouldBePerformed = true;
			break;
		default:
			break;
		}

		// cleaning JPF project
		clean(monitor);

		// if needed, build JPF:
		if (updateJPFShouldBePerformed) {
			// The finally block refreshes the decorations even when updateJPF throws.
			try {
				// build JPF
				updateJPF(jpfProject, monitor);
			} finally {
				// A failure while refreshing is only logged, so it never replaces an exception
				// thrown by updateJPF.
				try {
					// refresh UI
					SourceDecorator sourceDecorator = SourceDecorator.getSourceDecorator();
					// Without a decorator instance there is nothing to refresh.
					if (sourceDecorator != null) {
						sourceDecorator.refresh(project.members());
					}
				} catch (Exception e) {
					Activator.log(e);
				}
			}
			// Reached only when updateJPF returned normally; the whole source folder tree is
			// resynchronised with the files on disk.
			jpfProject.getSourceFolder().refreshLocal(IResource.DEPTH_INFINITE, monitor);
		}

		// updates architecture content
		updateArchitecture();

		// Not Supported
		return null;
	}

	/**
	 * Updates the JPF
	 * 
	 * @param jpfProject the JPF project; must be non-null
	 */
	private void updateJPF(JPFProject jpfProject, IProgressMonitor monitor) throws CoreException {
        // get architecture
        MicroEJProArchitecture architecture = ((MicroEJProArchitecture)MicroEJArchitecture.getArchitecture());
        // A missing architecture becomes an error marker instead of an exception, so the build
        // itself still completes.
        String message;
        if (architecture == null) {
        	message = JPFProjectMessages.Message_ErrorNoArchitecture;
        }
        else {        	
	        message = jpfProject.updateJPF(architecture, monitor);
        }
		// A null message means success; any other text becomes a JPF_PROBLEM_TYPE error on the
		// project, removed again by the next clean.
		if (message != null) {
			addMarker(jpfProject.getProject(), message, IMarker.SEVERITY_ERROR);
		}
	}

	/**
	 * Updates the architecture
	 */
	private void updateArchitecture() {
        // get architecture
        MicroEJProArchitecture architecture = ((MicroEJProArchitecture)MicroEJArchitecture.getArchitecture());
		// Without an architecture there is nothing to update.
		if (architecture != null) {
			architecture.updateArchitecture();
		}
	}

	/**
	 * Adds a problem marker at a position specified by a line and a column
	 * (numbered from 1)
	 * 
	 * @param file
	 *            the file where the marker is to be located (non-null)
	 * @param message
	 *            the message associated with the marker (non-null)
	 * @param startLine
	 *            the 1-based line where the marked zone begins
	 * @param startColumn
	 *            the 1-based column where the marked zone begins
	 * @param severity
	 *            the severity of the marker (from 0 to 2)
	 * @param location
	 *            the 'location' information to store within the marker, or
	 *            <code>null</code> if no such information is to be stored (i.e.
	 *            when it's irrelevant)
	 * @param type
	 *            a fully qualified marker type
	 */
	public static void addLineColumnMarker(IFile file, String message, int startLine, int startColumn, int severity, String location, String type) throws CoreException {
		// calculates 1-based first char index
		int firstCharIndex;
		// Converting a line and column to an absolute index requires reading the file.
		try {
			// The marked zone is one character wide: an index of 42 gives CHAR_START 42 and
			// CHAR_END 43.
			firstCharIndex = FileToolBox.getCharIndex(file.getLocation().toFile(), startLine, startColumn);
		} catch (IOException e) {
			Activator.log(e);
			// If the file cannot be read, the error is logged and the marker falls back to the
			// first character.
			firstCharIndex = 1;
		}

		// add marker
		addZoneMarker(file, message, firstCharIndex, firstCharIndex + 1, severity, location, type);
	}

	/**
	 * Adds a problem marker at a position specified by two absolute char
	 * indexes.
	 * 
	 * @param file
	 *            the file where the marker is to be located (non-null)
	 * @param message
	 *            the message associated with the marker (non-null)
	 * @param firstCharIndex
	 *            the absolute position of the first char belonging to the
	 *            marked zone (or -1 if unspecified)
	 * @param lastCharIndex
	 *            the absolute position of the end of the marked zone (or -1 if
	 *            unspecified)
	 * @param severity
	 *            the severity of the marker (from 0 to 2)
	 * @param location
	 *            the 'location' information to store within the marker, or
	 *            <code>null</code> if no such information is to be stored (i.e.
	 *            when it's irrelevant)
	 * @param type
	 *            a fully qualified marker type
	 */
	public static void addZoneMarker(IFile file, String message, int firstCharIndex, int lastCharIndex, int severity, String location, String type) throws CoreException {
		// add marker
		IMarker marker = addMarker(file, message, severity, location, type);

		// add positions
		if (firstCharIndex == -1) {
			// -1 means unspecified; each end falls back to 1 independently of the other.
			firstCharIndex = 1;
		}
		if (lastCharIndex == -1) {
			lastCharIndex = 1;
		}
		// The marker already exists with its message and severity before the positions are set.
		marker.setAttribute(IMarker.CHAR_START, firstCharIndex);
		marker.setAttribute(IMarker.CHAR_END, lastCharIndex);
	}

	/**
	 * Adds a problem marker at a position specified by a line (numbered from
	 * 1).
	 * 
	 * @param file
	 *            the file where the marker is to be located (non-null)
	 * @param message
	 *            the message associated with the marker (non-null)
	 * @param line
	 *            the 1-based line where the marked zone lies into
	 * @param severity
	 *            the severity of the marker (from 0 to 2)
	 * @param location
	 *            the 'location' information to store within the marker, or
	 *            <code>null</code> if no such information is to be stored (i.e.
	 *            when it's irrelevant)
	 * @param type
	 *            a fully qualified marker type
	 */
	public static void addLineMarker(IFile file, String message, int line, int severity, String location, String type) throws CoreException {
		// add marker
		IMarker marker = addMarker(file, message, severity, location, type);

		// add positions
		if (line == -1) {
			// Only -1 is replaced; zero or other negative values are stored as given.
			line = 1;
		}
		marker.setAttribute(IMarker.LINE_NUMBER, line);
	}

	/**
	 * Adds a problem marker at the given resource, then returns it.
	 * 
	 * @param resource
	 *            the resource where the marker is to be located (non-null)
	 * @param message
	 *            the message associated with the marker (non-null)
	 * @param severity
	 *            the severity of the marker (from 0 to 2)
	 * @param location
	 *            the 'location' information to store within the marker, or
	 *            <code>null</code> if no such information is to be stored (i.e.
	 *            when it's irrelevant)
	 * @param type
	 *            a fully qualified marker type
	 */
	public static IMarker addMarker(IResource resource, String message, int severity, String location, String type) throws CoreException {
		// Message and severity are always set; the location attribute is set only when non-null.
		IMarker marker = resource.createMarker(type);
		marker.setAttribute(IMarker.MESSAGE, message);
		marker.setAttribute(IMarker.SEVERITY, severity);
		if (location != null) {
			marker.setAttribute(IMarker.LOCATION, location);
		}
		return marker;
	}

	/**
	 * Adds a problem marker at the given resource, then returns it.
	 * 
	 * @param resource
	 *            the resource where the marker is to be located (non-null)
	 * @param message
	 *            the message associated with the marker (non-null)
	 * @param severity
	 *            the severity of the marker (from 0 to 2)
	 */
	public static IMarker addMarker(IResource resource, String message, int severity) throws CoreException {
		// The marker gets no location and the generic JPF problem type, which deleteAllMarkers
		// removes.
		return addMarker(resource, message, severity, null, JPF_PROBLEM_TYPE);
	}

	/**
	 * Deletes all the markers associated with the given resource, to be called
	 * before each build.
	 */
	private void deleteAllMarkers(IResource resource) throws CoreException {
		// false: subtypes of these marker types are kept; DEPTH_INFINITE covers the resource and
		// all its members.
		resource.deleteMarkers(JPF_PROBLEM_TYPE, false, IResource.DEPTH_INFINITE);
		resource.deleteMarkers(JPF_CONFIGURATION_PROBLEM_TYPE, false, IResource.DEPTH_INFINITE);
	}

}
