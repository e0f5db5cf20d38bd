/*
 * Renames each launch file given by the parent operation so it starts with the new project name
 * and a space. A trailing hidden extension is turned back into the plain launch extension.
 */
package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.workbench.std.Activator;

import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public class RenameLaunchesOperation extends ModifyLaunchesOperation {

	protected static final String HIDDEN_LAUNCH_EXTENSION = ".launch_";

	public RenameLaunchesOperation(Collection<ExampleProject> projects) {
		super(projects, HIDDEN_LAUNCH_EXTENSION);
	}

	@Override
	protected void modifyLaunch(IFile launchFile, String originalProjectName, String newProjectName) {
		final String launchFileName;
		{
			String name = launchFile.getName();
			if (name.endsWith(HIDDEN_LAUNCH_EXTENSION)) {
				// For example, "Run.launch_" becomes "Run.launch", and with project Demo the
				// result is "Demo Run.launch"; a failed move is only logged.
				name = name.replace(HIDDEN_LAUNCH_EXTENSION, ".launch");
			}
			launchFileName = newProjectName + " " + name;
		}
		try {
			launchFile.move(new Path(launchFileName), true, null);
		} catch (CoreException e) {
			Activator.log(e);
		}
	}
}
