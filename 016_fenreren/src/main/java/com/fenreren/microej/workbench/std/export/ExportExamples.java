package com.fenreren.microej.workbench.std.export;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.InfosToolBox;
import com.fenreren.microej.workbench.std.infos.PlatformExamplesInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionToolBox;
import com.fenreren.microej.workbench.std.support.BuildLabelToolBox;
import com.fenreren.microej.workbench.std.support.IOverwriteFileAction;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.support.OverwriteToolBox;
import com.fenreren.microej.workbench.std.tools.ZipToolBox;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CancellationException;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Exports the selected example files into an examples archive.
 *
 */
public class ExportExamples {

	public ExportExamples() {
		super();
	}

	/**
	 * Builds the examples infos from the container infos and the given name, revision and
	 * provider, then chooses the archive, copies the selected files into a temporary directory,
	 * stores the infos there and zips it. If the infos cannot be built, or no output file is
	 * chosen, it returns without writing anything.
	 */
	public void performExport(final IProgressMonitor monitor, final MicroEJArchitecture<?> architecture,
			PlatformInfos containerInfos, final String name, final String revision, final String provider, String sdkMinVersion,
			final String destination, final List<IPath> selectedFiles, final IOverwriteFileAction overwriteAction)
			throws OperationException, CancellationException {

		// 1) Create the examples infos from the container infos
		final PlatformExamplesInfos infos;
		try {
			// The examples keys are added to the container's stored properties. sdkMinVersion is
			// put only when it is non-null, because Properties rejects null values.
			final Properties store = containerInfos.store();
			store.put("examplesName", name); //$NON-NLS-1$
			store.put("examplesRevision", revision); //$NON-NLS-1$
			store.put("examplesProvider", provider); //$NON-NLS-1$
			if (sdkMinVersion != null) {
				store.put("sdkMinVersion", (Object) sdkMinVersion); //$NON-NLS-1$
			}
			infos = new PlatformExamplesInfos(store);
		} catch (final NullPointerException e) {
			Activator.log(e);
			return;
		} catch (final InvalidVersionException e) {
			Activator.log(e);
			return;
		}

		// 2) Select the output file
		final String archiveName = NamingConventionToolBox.getArchiveName(infos);

		final List<File> files = new ArrayList<File>(selectedFiles.size());
		for (IPath file : selectedFiles) {
			files.add(file.toFile());
		}
		final File archive = OverwriteToolBox.getOutputFile(destination, archiveName, files, overwriteAction);
		if(archive == null) {
			// Do nothing in this case since this is a user choice to perform no action. 
			return;
		}

		// 3) Start to copy all the files in a temporary directory
		File tempDir = null;
		try {
			monitor.beginTask(ExportMessages.Message_Examples_Exporting, IProgressMonitor.UNKNOWN);
			tempDir = Activator.createTempDir(name);

			// 4) Create the directory structure
			final IPath tmpDirPath = new Path(tempDir.getPath());

			// -> Copy the selected resources inside the archive temp directory, relative to the workspace
			final IPath wsDirPath = ResourcesPlugin.getWorkspace().getRoot().getLocation();
			for (final IPath resource : selectedFiles) {

				// Create the destination path
				final IPath dstPath = tmpDirPath.append(resource.makeRelativeTo(wsDirPath));
				final File dstFile = dstPath.toFile();

				// Copy
				dstFile.getParentFile().mkdirs();
				FileToolBox.copy(resource.toFile(), dstFile);
			}

			// 5) Store infos
			final String buildLabel = BuildLabelToolBox.generateBuildLabel();
			final String exportedBy = Activator.getCompleteName();
			InfosToolBox.storeInfos(infos, buildLabel, tempDir, exportedBy);

			// 6) Create the archive
			if (archive != null) {
				ZipToolBox.zip(tempDir, archive, true);
			}
		} catch (IOException e) {
			// IO failures from copying, storing the infos or zipping all surface as an
			// ExportException.
			throw new ExportException().unexpectedIOError(e);
		} finally {
			// Runs on both success and failure. tempDir is still null if beginTask or
			// createTempDir threw.
			if (tempDir != null) {
				FileToolBox.safeRemove(tempDir);
			}
		}
	}

}
