/*
 * Stand-in for the simulator front-panel framework's error for a display extension class that cannot be loaded.
 */
package ej.duik;

public class UnableToLoadDisplayExtensionClassException extends RuntimeException {

	private final String className;

	public UnableToLoadDisplayExtensionClassException(String message, String className) {
		super(message);
		this.className = className;
	}

	public String getClassName() {
		return className;
	}
}
