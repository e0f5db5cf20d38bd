package com.fenreren.microej.workbench.pro.export;

import java.io.File;
import java.io.IOException;

/**
 * Exception for "Export Java Platform".
 */
public class ExportException extends com.fenreren.microej.workbench.std.export.ExportException {

	/**
	 * Error XPF Not Found.
	 */
	public static final int ERROR_XPF_NOT_FOUND = 7;

	/**
	 * Last error
	 */
	public static final int LAST_ERROR = 7;

	/**
	 * Overrides the parent method.
	 */
	@Override
	public String getRawMessage() {
		// Messages resolved by the parent take precedence; only codes it leaves unresolved reach
		// the switch.
		String superMessage = super.getRawMessage();
		if (superMessage != null) {
			return superMessage;
		}
		// Unknown codes give a null message.
		switch (kind) {
		case ERROR_XPF_NOT_FOUND:	return ExportMessagesPro.Message_ExportErrorXPFNotFound;
		default:
			return null;
		}
	}
	
	/**
	 * Overrides the parent method.
	 * 
	 */
	@Override
	public ExportException outputFileExists(File fileName) {
		// Error codes 5 and 6 are given as literals; returning this allows the call to be used
		// directly in a throw statement.
		setError(5, fileName);
		return this;
	}
	
	/**
	 * Overrides the parent method.
	 * 
	 */
	@Override
	public ExportException cannotDelete(File fileName) {
		setError(6, fileName);
		return this;
	}

	/**
	 * Overrides the parent method.
	 * 
	 */
	@Override
	public ExportException licenseCheckError(String additionalMessage) {
		// The cast succeeds only if the parent returns an instance of this subclass.
		return (ExportException) super.licenseCheckError(additionalMessage);
	}
	
	/**
	 * Overrides the parent method.
	 * 
	 */
	@Override
	public ExportException missingResource(String resName) {
		return (ExportException) super.missingResource(resName);
	}

	/**
	 * Overrides the parent method.
	 * 
	 */
	@Override
	public ExportException unexpectedIOError(File fileName) {
		return (ExportException) super.unexpectedIOError(fileName);
	}
	
	/**
	 * Overrides the parent method.
	 * 
	 */
	@Override
	public ExportException unexpectedIOError(IOException ioe) {
		return (ExportException) super.unexpectedIOError(ioe);
	}

	/**
	 * XPF parameter can not correspond to any workbench JPF project
	 */
	public ExportException unknownXPF(String xpf) {
		// The XPF name is stored as the error argument.
		setError(ERROR_XPF_NOT_FOUND, xpf);
		return this;
	}
}
