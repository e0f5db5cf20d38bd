/*
 * Decides whether an export target must be rewritten. With overwrite set it always answers true;
 * otherwise it answers true only when some input file is newer than the existing output.
 */
package com.fenreren.microej.workbench.std.support;

import java.io.File;
import java.util.List;
import java.util.concurrent.CancellationException;

public class ExportOverwriteFileAction implements IOverwriteFileAction {

	private final boolean overwrite;

	public ExportOverwriteFileAction(final boolean overwrite) {
		this.overwrite = overwrite;
	}

	@Override
	public boolean overwrite(final File outputFile, final List<File> inputFiles) throws OperationException, CancellationException {
		if (overwrite) {
			return true;
		}
		
		// An empty input list yields false, and equal timestamps do not count as newer.
		long targetBuildTime = outputFile.lastModified();
		for (File file : inputFiles) {
			if (file.lastModified() > targetBuildTime) {
				return true;
			}
		}
		
		return false;
	}

}
