/*
 * Runs a JPF export as a progress-reporting job. The constructor only stores the architecture, the
 * export delegate, the project, the export context, the build label, the output directory and the
 * overwrite policy. `run` then passes them to `ExportJPF.performExport`, together with the
 * project's filesystem location and the XPF infos read from the project. A cancellation ends the
 * job quietly, while an operation failure is wrapped so the runner of the job sees it.
 */
package com.fenreren.microej.workbench.pro.export;

import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitectureConstants;
import com.fenreren.microej.workbench.pro.microejtools.ExportJPF;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.support.IOverwriteFileAction;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.concurrent.CancellationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * An {@link IRunnableWithProgress} to export a JPF.
 */
public class ExportJPFOperation implements IRunnableWithProgress, MicroEJProArchitectureConstants {

	/**
	 * The delegate performing the export operation.
	 */
	private final ExportJPF exportJPF;

	/**
	 * The JPF to export
	 */
	private final JPFProject jpfProject;

	/**
	 * The export context.
	 */
	private final Hashtable<Infos, File> exportContext;

	/**
	 * The build label.
	 */
	private final String buildLabel;

	/**
	 * The output directory.
	 */
	private final File outputDirectory;

	/**
	 * The {@link MicroEJProArchitecture}
	 */
	private final MicroEJProArchitecture arch;

	/**
	 * The {@link IOverwriteFileAction}.
	 */
	private final IOverwriteFileAction overwriteAction;
	
	/**
	 * Constructor.
	 */
	public ExportJPFOperation(MicroEJProArchitecture arch, ExportJPF exportJPF, JPFProject jpf, Hashtable<Infos, File> exportContext, String buildLabel, File outputDirectory, IOverwriteFileAction overwriteAction) {
		this.arch = arch;
		this.exportJPF = exportJPF;
		this.jpfProject = jpf;
		this.exportContext = exportContext;
		this.buildLabel = buildLabel;
		this.outputDirectory = outputDirectory;
		this.overwriteAction = overwriteAction;
	}

	/**
	 * @see IRunnableWithProgress#run
	 */
	@Override
	public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// A `CancellationException` from the export makes `run` return normally, so the caller
		// cannot tell a cancelled export from a finished one.
		try {
			// The XPF infos are read when the job runs, not when it is built, so they match the
			// project's state at export time.
			PlatformInfos xpfInfos = jpfProject.getXPFInfos();
			exportJPF.performExport(monitor, arch, jpfProject.getProject().getLocation().toFile(), xpfInfos, exportContext, buildLabel, outputDirectory, overwriteAction);
		} catch (CancellationException e) {
			// User has canceled the operation
		} catch (OperationException oe) {
			// `IRunnableWithProgress.run` may only throw `InvocationTargetException` or
			// `InterruptedException`, so the `OperationException` is wrapped; the caller gets it
			// back through `getCause()`.
			throw new InvocationTargetException(oe);
		}
	}

}
