package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.io.IOException;

/**
 * The base class for all exceptions thrown by this package methods.
 * 
 * Add adapters (if needed)
 * 
 *
 */
public class ImportException extends OperationException {
	// see OperationException for examples

	@Override
	public ImportException inconsistentResource(String name) {
		// Each override narrows the return type so callers can chain calls without casting. The
		// cast throws ClassCastException if the inherited adapter returns anything other than an
		// ImportException.
		return (ImportException) super.inconsistentResource(name);
	}

	@Override
	public ImportException unexpectedIOError(File fileToProcess) {
		return (ImportException) super.unexpectedIOError(fileToProcess);
	}
	
	@Override
	public ImportException unexpectedIOError(IOException e) {
		return (ImportException) super.unexpectedIOError(e);
	}
}
