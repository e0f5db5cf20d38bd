/*
 * Stand-in for the simulator front-panel framework's error for a listener class that cannot be loaded.
 */
package ej.duik;

public class UnableToLoadListenerClassException extends RuntimeException {

	private final String className;

	public UnableToLoadListenerClassException(String message, String className) {
		super(message);
		this.className = className;
	}

	public String getClassName() {
		return className;
	}
}
