package com.fenreren.microej.workbench.std.support;

import java.io.File;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Decides whether an existing output file is replaced; OverwriteToolBox asks only when the output
 * already exists.
 */
public interface IOverwriteFileAction {
	/**
	 * @param outputFile target file
	 * @param inputFiles list of all files used to compute outputFile
	 * @return true if outputFile should be overwrited.
	 * @throws OperationException on error during operation.
	 * @throws CancellationException when the action has been cancelled.
	 */
	boolean overwrite(final File outputFile, final List<File> inputFiles) throws OperationException, CancellationException;
}
