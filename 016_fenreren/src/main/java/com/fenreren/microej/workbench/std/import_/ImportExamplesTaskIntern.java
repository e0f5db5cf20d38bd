/*
 * Imports example archives into the repository named by the options, reporting every blocking
 * problem as an Ant BuildException. It looks up the repository infos, collects records from the
 * archives through a single examples import manager, and flattens the collected roots with
 * getAllEnableTree. The records are then checked, overwrite conflicts are resolved, and the import
 * is performed. A local repository also gets its architecture reinitialized afterwards.
 */
package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.microejtools.OverwriteExamples;
import com.fenreren.microej.workbench.std.microejtools.RepositoryInfos;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Implementation of the import operation performed by
 * {@link ImportExamplesTask}. See documentation there.
 *
 */
public class ImportExamplesTaskIntern  {

	/**
	 * Execute the operation with given options. Uses exceptions to report
	 * error and interrupt execution.
	 * @param options the options
	 */
	public void execute(ImportOptions options) {
		// Perform operation.
		final RepositoryInfos rinfos = MicroEJ.getWorkbench().getRepositoryInfos(options.repository);		
		final File[] sources = options.archives;
		
		ImportHelper importHelper = new ImportHelper();
		Collection<IImportManager> importManagers = new ArrayList<IImportManager>();
		// Only this manager is registered, so collecting, checking and importing all go through it
		// alone.
		importManagers.add(new ImportExamplesManager<>());
		importHelper.setImportManagers(importManagers);
				
		Collection<AbstractRecord> rootRecords;
		Collection<AbstractRecord> records;
		try {
			rootRecords = importHelper.collect(rinfos.architecture, sources, new NullProgressMonitor());
			records = AbstractRecord.getAllEnableTree(rootRecords);
		} catch (OperationException e) {
			// OperationException is checked, so it is wrapped in a BuildException that keeps only
			// its message.
			throw new BuildException(e.getMessage());
		}
		
		// Check import
		Message message = importHelper.checkImport(rinfos.architecture, records);
		if (message != null) {
			// 3 is the type checkImport gives to errors, which also mark records erroneous; any
			// other message is printed and the import goes on.
			if (message.getMessageType() == 3) {
				throw new BuildException(message.getMessage());
			} else {
				System.err.println(message.getMessage());
			}
		}
		final boolean overwrite = options.overwrite;		
		// This returns false when the conflicts with existing examples cannot be settled; the
		// error text then depends on whether overwriting was requested.
		boolean canOverwrite = new OverwriteExamples().overwriteExamples(null, rinfos.architecture, records, overwrite);
		if (!canOverwrite) {
			throw new BuildException(overwrite ?
					ImportMessages.Message_ImportErrorCannotOverwrite :
					ImportMessages.Message_ImportErrorImportIsConflicting);
		}

		importHelper.performImport(rinfos.architecture, records, new NullProgressMonitor());
		
		// Reinitialize arch to make the imported examples visible, if needed
		if(rinfos.isLocalRepository){
			// Only a local repository needs this reinitialization to make the new examples
			// visible.
			Activator.getDefault().microEJ.initializeArchitecture(true);
		}

	}

}
