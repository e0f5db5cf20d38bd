/*
 * Exports platform directories as zip archives. performExport first checks that the architecture
 * knows the XPF described by xpfInfos, and throws an ExportException if it does not. It then
 * handles each entry of exportContext, which maps platform infos to a platform directory. For each
 * entry it copies the directory into a fresh temporary directory, stores the infos and build label
 * there, and zips the result into the file resolved under outputDirectory. The temporary directory
 * is removed after each entry, whether the entry succeeds or fails. An IOException stops the
 * export as an ExportException.
 */
package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.export.ExportException;
import com.fenreren.microej.workbench.pro.export.ExportMessagesPro;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.InfosToolBox;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionToolBox;
import com.fenreren.microej.workbench.std.support.IOverwriteFileAction;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.support.OverwriteToolBox;
import com.fenreren.microej.workbench.std.tools.ZipToolBox;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.concurrent.CancellationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

public class ExportJPF {

	public void performExport(IProgressMonitor pm, MicroEJProArchitecture arch, File project, PlatformInfos xpfInfos, Hashtable<Infos, File> exportContext, String buildLabel, File outputDirectory, IOverwriteFileAction action) throws OperationException, CancellationException {
		XPF xpf = arch.getXPF(xpfInfos);
		if (xpf == null) {
			throw new ExportException().unknownXPF(xpfInfos.getPrintableName());
		}

		// The XPF lookup above serves only as this precondition; the export itself works from
		// exportContext.
		performExportInternal(pm, arch, project, xpfInfos, exportContext, buildLabel, outputDirectory, action);
	}

	private void performExportInternal(IProgressMonitor pm, MicroEJProArchitecture arch, File project, PlatformInfos xpfInfos, Hashtable<Infos, File> exportContext, String buildLabel, File outputDirectory, IOverwriteFileAction action) throws OperationException, CancellationException {
		// Hashtable keys come in no defined order, so the platforms are exported in no particular
		// sequence, each with its own temporary directory.
		for (Infos infos : exportContext.keySet()) {
			File dest = null;
			try {
				// Preparation
				pm.beginTask(NLS.bind(ExportMessagesPro.Message_ExportingPlatform, infos.getName()), -1);

				// Create temporary directory
				dest = Activator.createTempDir(project.getName());

				// Platform directory to export
				File platformDir = exportContext.get(infos);

				// Determine target archive path
				String path = NamingConventionToolBox.getArchiveName(infos);

				// The archive name comes from the naming convention for these infos, and the
				// overwrite action takes part in choosing the file. A null result skips the copy
				// and zip for this entry, while the finally block still removes the temporary
				// directory.
				File jpf = OverwriteToolBox.getOutputFile(outputDirectory, path, FileToolBox.getAllFilesRecursively(platformDir), action);

				// Zip
				if (jpf != null) {

					// Copy platform into temporary directory
					FileToolBox.copyRecursive(platformDir, dest, JPFProject.allButReleaseInfos);

					// Store infos
					InfosToolBox.storeInfos(infos, buildLabel, dest, com.fenreren.microej.workbench.pro.Activator.getCompleteName());

					// Create archive
					ZipToolBox.zip(dest, jpf, true);
				}
			} catch (IOException ex) {
				// Covers I/O failures from the temp directory, copy, infos storage or zip;
				// remaining entries are not exported.
				throw new ExportException().unexpectedIOError(ex);
			} finally {
				// dest stays null when the failure happens before the temporary directory exists,
				// so there is then nothing to remove.
				if (dest != null) {
					FileToolBox.safeRemove(dest);
				}
			}
		}

		// Reached only when every entry finished without an exception.
		pm.done();
		
	}
}
