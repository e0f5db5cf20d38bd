package com.fenreren.tools.ivy;

/**
 * Exception throws by IvyEngine.
 */
public class IvyEngineException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an exception without message.
	 */
	public IvyEngineException() {
		super();
	}

	/**
	 *
	 * @param message
	 *            the detail message
	 */
	public IvyEngineException(String message) {
		super(message);
	}

	/**
	 *
	 * @param message
	 *            the detail message
	 * @param cause
	 *            the cause
	 */
	public IvyEngineException(String message, Throwable cause) {
		// IvyEngine passes the cause's own message here, so the message is null whenever the cause
		// has none.
		super(message, cause);
	}

}
