package com.fenreren.microej.wadapps.workbench.builder;

import com.fenreren.microej.wadapps.workbench.util.ProjectToolBox;

import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A project builder that flags MicroEJ 4 application projects as needing a migration to MicroEJ 5.
 */
public class WadappsWorkbenchBuilder extends IncrementalProjectBuilder {

	/**
	 * The identifier of the build extension.
	 */
	public static final String BUILDER_ID = "com.fenreren.microej.wadapps.workbench.wadappsWorkbenchBuilder";

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.resources.IncrementalProjectBuilder#build(int, java.util.Map, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected IProject[] build(int kind, @SuppressWarnings("rawtypes") Map args, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		// Old markers are removed first so each build leaves exactly one migration marker instead
		// of piling them up.
		ProjectToolBox.deleteAllMarkers(project);
		ProjectToolBox.addMarker(project,
				"The MicroEJ 4 application project must be migrated to MicroEJ 5. "
				+ "Remove \"Sandboxed Application Nature\" and Add it again, "
				+ "then edit \"module.ivy\" and set \"build-application\" version to \"7.+\".",
				 IMarker.SEVERITY_ERROR); // NOSONAR This class doesn't need to be internationalized
		// Returning null asks for no deltas of other projects on the next build.
		return null;
	}

}
