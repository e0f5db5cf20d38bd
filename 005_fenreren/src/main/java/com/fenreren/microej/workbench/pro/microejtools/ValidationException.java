package com.fenreren.microej.workbench.pro.microejtools;

/**
 * Thrown when a JPF field does not validate. The source is the object (a widget or an entry) the
 * message belongs to, or <code>null</code>.
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Object source;

	public ValidationException(String message, Object source) {
		super(message);
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

}
