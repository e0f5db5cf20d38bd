package com.fenreren.microej.workbench.std.arch;

/**
 * Exception thrown by the technical architecture objects of the MicroEJ workbench.
 * 
 */
@SuppressWarnings("serial")
public class InvalidArchitectureException extends RuntimeException {

	/**
	 * Id used as i18n key.
	 */
	public int errorId;

	/**
	 * Constructor.
	 * 
	 * @param errorId
	 *            message i18n key.
	 */
	public InvalidArchitectureException(int errorId) {
		// No description and no cause, so the message is only the mapped text or "code=N".
		this(errorId, null, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param errorId
	 *            message i18n key.
	 * @param additionalDescription
	 *            message additional description.
	 */
	public InvalidArchitectureException(int errorId, String additionalDescription) {
		this(errorId, additionalDescription, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param errorId
	 *            message i18n key.
	 * @param additionalDescription
	 *            message additional description.
	 * @param throwable
	 *            root cause.
	 */
	public InvalidArchitectureException(int errorId, String additionalDescription, Throwable throwable) {
		// The description is kept as the superclass message so getMessage can append it to the
		// code.
		super(additionalDescription, throwable);
		this.errorId = errorId;
	}

	@Override
	public String getMessage() {
		// Rebuilt from errorId on each call; errorId 4 with description "x" gives "code=4, x".
		return InvalidArchitectureMessages.getMessage(this.errorId, super.getMessage());
	}

}
