package com.fenreren.mam;

import java.io.FileNotFoundException;

/**
 * Thrown when artifact is invalid (eg : right format and extension but a file is missing)
 * 
 *
 */
public class InvalidArtifactException extends Exception {

	public InvalidArtifactException(Throwable t) {
		super(t);
	}

	public InvalidArtifactException(String string) {
		super(string);
	}

	/**
	 * Keeps the FileNotFoundException as the cause, so the missing file stays visible in the stack
	 * trace.
	 */
	public InvalidArtifactException(String string, FileNotFoundException fileNotFoundException) {
		super(string, fileNotFoundException);
	}

}
