package com.fenreren.microej.workbench.std.support;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.std.export.ExportException;

import java.io.File;
import java.util.List;
import java.util.concurrent.CancellationException;

public class OverwriteToolBox {
	
	/**
	 * @param outputDirectoryPath the path of the directory where putting the output file.
	 * @param name of the output file.
	 * @param input files used to compute the output.
	 * @param overwriteAction action to perform to validate or not the overwrite of the output file
	 * @return the file corresponding to the output, or null if it must not be overwritten
	 * @throws OperationException on error during operation.
	 * @throws CancellationException when the action has been cancelled.
	 */
	public static File getOutputFile(final String outputDirectoryPath, final String name, final List<File> input, final IOverwriteFileAction overwriteAction) throws OperationException, CancellationException {
		return getOutputFile(new File(outputDirectoryPath), name, input, overwriteAction);
	}
	
	/**
	 * Returns the file to write, or null when an existing output must be kept. An existing output
	 * is deleted before return so the caller starts from an empty file.
	 */
	public static File getOutputFile(final File outputDirectory, final String name, final List<File> input, final IOverwriteFileAction overwriteAction) throws OperationException, CancellationException {
		File outputFile = new File(outputDirectory, name);
		boolean exists = outputFile.exists();
		if (exists) {
			if (overwriteAction.overwrite(outputFile, input) == false) {
				return null;
			}
			// Throws when the old file cannot be removed, so no file is handed back in that case.
			if (FileToolBox.safeRemove(outputFile) == false) {
				throw new ExportException().cannotDelete(outputFile);
			}
		} else {
			// A new output may need its directory; it is created so the caller can write the file.
			outputDirectory.mkdirs();
		}
		return outputFile;
	}

}
