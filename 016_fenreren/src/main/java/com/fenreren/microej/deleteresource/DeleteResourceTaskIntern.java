/*
 * Deletes the workspace member at the path given in the options; a missing member or a failed
 * delete throws a BuildException only when failOnError is set, and is otherwise ignored.
 */
package com.fenreren.microej.deleteresource;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

/**
 * This class deletes a folder or a file in the workspace.
 */
public class DeleteResourceTaskIntern {

	public void execute(DeleteResourceOptions options) {

		Path path = new Path(options.resource);

		IResource res = ResourcesPlugin.getWorkspace().getRoot()
				.findMember(path);
		if (res == null) {
			if (options.failOnError)
				throw new BuildException("Resource does not exists");
			return;
		}
		try {
			// Passing true forces the deletion even when the resource is out of sync with the file
			// system.
			res.delete(true, null);

		} catch (CoreException e) {
			if (options.failOnError)
				throw new BuildException(e);
		}

	}
}
