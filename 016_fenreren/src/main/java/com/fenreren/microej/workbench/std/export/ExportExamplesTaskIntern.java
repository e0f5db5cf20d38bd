/*
 * Runs the examples export from an Ant-style task, with no user interface. It resolves repository
 * and workspace information from the options and keeps only the resources that are regular files
 * under the workspace path. It then calls ExportExamples with a progress monitor that reports
 * nothing. A cancellation is only logged, while an OperationException becomes a BuildException so
 * the calling build fails.
 */
package com.fenreren.microej.workbench.std.export;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.microejtools.RepositoryInfos;
import com.fenreren.microej.workbench.std.microejtools.WorkspaceInfos;
import com.fenreren.microej.workbench.std.support.ExportOverwriteFileAction;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Export MicroEJ SDK examples.
 * 
 */
public class ExportExamplesTaskIntern {
	public void execute(ExportOptions options) {
		RepositoryInfos repositoryInfos = MicroEJ.getWorkbench().getRepositoryInfos(options.repository);
		WorkspaceInfos workspaceInfos = new WorkspaceInfos(options.workspace);

		File[] resources = options.resources;
		List<IPath> files = new ArrayList<IPath>();

		for (File resource : resources) {
			// Directories are skipped without being expanded, and so is any file whose absolute
			// path does not begin with the workspace string; a skipped resource gives no warning.
			if (resource.isFile()) {
				String filePath = resource.getAbsolutePath();
				if (filePath.startsWith(workspaceInfos.workspace)) {
					IPath path = new Path(filePath);
					files.add(path);
				}
			}
		}

		NullProgressMonitor monitor = new NullProgressMonitor();

		ExportExamples exportExamples = new ExportExamples();
		try {
			// Whether existing output files are replaced is decided by the overwrite flag in the
			// options, wrapped as the overwrite action.
			exportExamples.performExport(monitor, repositoryInfos.architecture, options.platformInfos, options.name, options.revision, options.provider, options.sdkMinVersion, options.outputDir, files, new ExportOverwriteFileAction(options.overwrite));
		} catch (CancellationException e) {
			Activator.log(e);
		} catch (OperationException e) {
			throw new BuildException(e);
		}
	}
}
