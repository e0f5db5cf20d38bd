/*
 * Runs an examples export inside a wizard's progress context by handing the values captured at
 * construction to ExportExamples.performExport. The constructor only stores its arguments, so the
 * page values must be read before the operation is built. A cancellation ends the run quietly,
 * while an OperationException reaches the caller wrapped in an InvocationTargetException.
 */
package com.fenreren.microej.workbench.std.export;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.support.IOverwriteFileAction;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Operation to export application examples.
 * See {@link ExportExamples} for the functional part.
 *
 */
public class ExportExamplesOperation implements IRunnableWithProgress {

	private final ExportExamples exportExamples;
	private final PlatformInfos containerInfos;
	private final String name;
	private final String revision;
	private final String provider;
	private final String destination;
	private final List<IPath> selectedFiles;
	private final IOverwriteFileAction overwriteAction;
	private final MicroEJArchitecture<?> architecture;
	
	public ExportExamplesOperation(final ExportExamples exportExamples,
			final MicroEJArchitecture<?> architecture,
			final PlatformInfos containerInfos,
			final String name, final String revision, final String provider,
			final String destination, final List<IPath> selectedFiles, final IOverwriteFileAction overwriteAction) {
		this.exportExamples = exportExamples;
		this.architecture = architecture;
		this.containerInfos = containerInfos;
		this.name = name;
		this.revision = revision;
		this.provider = provider;
		this.destination = destination;
		this.selectedFiles = selectedFiles;
		this.overwriteAction = overwriteAction;
	}


	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			// The minimum SDK version is passed as null, so performExport leaves the sdkMinVersion
			// key out of the stored examples infos.
			exportExamples.performExport(monitor, this.architecture, this.containerInfos, this.name, this.revision, this.provider,
					null, this.destination, this.selectedFiles, this.overwriteAction);
		} catch (CancellationException e) {
		} catch (OperationException e) {
			// IRunnableWithProgress.run may only throw InvocationTargetException or
			// InterruptedException, so the export failure travels as the cause, where the caller
			// can read it with getCause.
			throw new InvocationTargetException(e);
		}
	}

}
