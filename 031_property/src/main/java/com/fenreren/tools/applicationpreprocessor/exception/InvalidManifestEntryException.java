package com.fenreren.tools.applicationpreprocessor.exception;

/**
 * Thrown when a mandatory entry of an application manifest is missing.
 */
public class InvalidManifestEntryException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidManifestEntryException(String message) {
		super(message);
	}
}
