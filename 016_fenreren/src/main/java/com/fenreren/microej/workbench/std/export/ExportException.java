package com.fenreren.microej.workbench.std.export;

import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.io.IOException;

/**
 * Class defining various kinds of error for export part.
 * 
 */
@SuppressWarnings("serial")
public class ExportException extends OperationException {
	/**
	 * Error constant indicating that an output file already exists.
	 */
	public static final int ERROR_FILE_EXISTS = 5;

	/**
	 * Error constant indicating that a file cannot be deleted.
	 */
	public static final int ERROR_FILE_CANNOT_DELETE = 6;

	/**
	 * The last defined error kind.
	 */
	public static final int LAST_ERROR = 6;

	/**
	 * An explicit message from the superclass takes precedence. Otherwise export kinds map to
	 * bundle texts, and unknown kinds give null.
	 */
	@Override
	public String getRawMessage() {
		String result = super.getRawMessage();
		if (result != null) {
			return result;
		}

		// Kinds 5 and 6 belong to this class. LAST_ERROR must equal the highest kind when one is
		// added.
		switch (kind) {
		case ERROR_FILE_EXISTS:
			return ExportMessages.Message_Examples_Error_FileAlreadyExists;

		case ERROR_FILE_CANNOT_DELETE:
			return ExportMessages.Message_Examples_Error_CannotDeleteFile;
		default:
			return null;
		}
	}

	/**
	 * Output file already exists.
	 * 
	 * @param file
	 *            File that exists.
	 */
	public ExportException outputFileExists(File file) {
		// Returns this so a call can be written as throw new
		// ExportException().outputFileExists(f).
		setError(ERROR_FILE_EXISTS, file);
		return this;
	}

	/**
	 * File cannot be deleted.
	 * 
	 * @param file
	 *            the file.
	 */
	public ExportException cannotDelete(File file) {
		setError(ERROR_FILE_CANNOT_DELETE, file);
		return this;
	}

	@Override
	public ExportException licenseCheckError(String message) {
		// Narrows the return type for chained calls. The cast holds only if the superclass returns
		// this same object.
		return (ExportException) super.licenseCheckError(message);
	}

	@Override
	public ExportException missingResource(String filename) {
		return (ExportException) super.missingResource(filename);
	}

	@Override
	public ExportException unexpectedIOError(File f) {
		return (ExportException) super.unexpectedIOError(f);
	}

	@Override
	public ExportException unexpectedIOError(IOException e) {
		return (ExportException) super.unexpectedIOError(e);
	}
}
