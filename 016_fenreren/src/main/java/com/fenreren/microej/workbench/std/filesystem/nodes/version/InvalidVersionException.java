package com.fenreren.microej.workbench.std.filesystem.nodes.version;

/**
 * Exception that indicates a wrong version was tried to be created.
 *
 */
public class InvalidVersionException extends Exception {
	/**
	 * Creating a new instance of this class.
	 */
	public InvalidVersionException() {
	}

	/**
	 * Creating a new instance of this class.
	 *
	 * @param message
	 *            the error message.
	 */
	public InvalidVersionException(String message) {
		super(message);
	}

	/**
	 * Creating a new instance of this class.
	 *
	 * @param cause
	 *            the caught exception.
	 */
	public InvalidVersionException(Exception cause) {
		// Passes the exception on as this exception's cause.
		super(cause);
	}

	/**
	 * Creating a new instance of this class.
	 *
	 * @param message
	 *            the error message.
	 * @param cause
	 *            the caught exception.
	 */
	public InvalidVersionException(String message, Exception cause) {
		super(message, cause);
	}
}
