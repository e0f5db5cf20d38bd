/*
 * Runs an import as an Eclipse progress task: the helper imports the given records, and then the
 * architecture is reinitialized. Progress is split 80 to 20 between the two steps, and done() runs
 * even if either step throws.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitectureConstants;
import com.fenreren.microej.workbench.std.import_.ImportHelper;
import com.fenreren.microej.workbench.std.import_.ImportMessages;
import com.fenreren.microej.workbench.std.records.AbstractRecord;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class ImportOperation implements IRunnableWithProgress, MicroEJArchitectureConstants {
	
	private final MicroEJArchitecture<?> architecture;
	private final ImportHelper importHelper;
	/**
	 * Records chosen for import, passed unchanged to the helper.
	 */
	private final Collection<AbstractRecord> records;

	public ImportOperation(MicroEJArchitecture<?> architecture, ImportHelper importHelper, Collection<AbstractRecord> checkedJavaPlatforms) {
		this.architecture = architecture;
		this.importHelper = importHelper;
		this.records = checkedJavaPlatforms;
	}
	
	@Override
	public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
		// convert accepts a null monitor; the child of 80 plus worked(20) fill the 100 units.
		SubMonitor monitor = SubMonitor.convert(progressMonitor, 100 /* total */);
		try {
			monitor.beginTask(ImportMessages.Message_ImportImporting, 100 /* work */);

			monitor.subTask(ImportMessages.Message_ImportImporting);
			this.importHelper.performImport(architecture, records, monitor.newChild(80));

			// The import must leave the given architecture as the current one; otherwise Assert
			// throws before reinitialization.
			Assert.isLegal(MicroEJArchitecture.isSameThanCurrent(architecture));
			monitor.subTask(ImportMessages.Message_ImportInitializeArchitecture);
			Activator.getDefault().microEJ.initializeArchitecture();
			monitor.worked(20);
		} finally {
			monitor.done();
		}
	}
}
