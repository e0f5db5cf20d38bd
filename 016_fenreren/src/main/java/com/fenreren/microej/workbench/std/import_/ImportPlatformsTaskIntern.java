/*
 * Imports platforms from archives without a user interface: it collects records from the given
 * archives for the repository's architecture, checks them, resolves conflicts with installed
 * platforms, then performs the import. Collection failures, error-level check messages and
 * unresolved conflicts abort with a BuildException; warnings go to standard error and the import
 * continues. Conflict resolution must succeed before performImport runs.
 */
package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.microejtools.RepositoryInfos;
import com.fenreren.microej.workbench.std.microejtools.UninstallPlatforms;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.util.Collection;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;

public class ImportPlatformsTaskIntern {

	public void execute(ImportOptions options) {
		
		RepositoryInfos repositoryInfos = MicroEJ.getWorkbench().getRepositoryInfos(options.repository); 
		File[] sources = options.archives;
		
		
		ImportHelper importHelper = new ImportHelper();
		importHelper.setImportManagers(MicroEJ.getWorkbench().getPlatformsManager(1).getImportPlatformsManagers());
		
		
		Collection<AbstractRecord> records;
		try {
			Collection<AbstractRecord> rootRecords = importHelper.collect(repositoryInfos.architecture, sources, new NullProgressMonitor());
			// The records returned by getAllEnableTree, not the bare roots, are what get checked,
			// overwritten and imported below.
			records = AbstractRecord.getAllEnableTree(rootRecords);
		} catch (OperationException e) {
			throw new BuildException(e.getMessage());
		}
		
		Message message = importHelper.checkImport(repositoryInfos.architecture, records);
		if (message != null) {
			if (message.getMessageType() == IMessageProvider.ERROR) {
				throw new BuildException(message.getMessage());
			} else {
				System.err.println(message.getMessage());
			}
		}
		boolean overwrite = options.overwrite;

		UninstallPlatforms uninstallPlatforms = new UninstallPlatforms();
		// On a false result, the message depends on the flag: with overwrite set, existing
		// platforms could not be replaced; without it, the import conflicts with them.
		if (!uninstallPlatforms.overwritePlatforms(repositoryInfos.architecture, records.toArray(new AbstractRecord[records.size()]), overwrite)) {
			throw new BuildException(
					(overwrite) ? ImportMessages.Message_ImportErrorCannotOverwrite : ImportMessages.Message_ImportErrorImportIsConflicting);
		}
			
		// import
		importHelper.performImport(repositoryInfos.architecture, records, new NullProgressMonitor());
		
		// Only a local repository triggers reinitializing the workbench architecture.
		if (repositoryInfos.isLocalRepository) {
			// update workbench content
			Activator.getDefault().microEJ.initializeArchitecture(true);
		}

	}
}
