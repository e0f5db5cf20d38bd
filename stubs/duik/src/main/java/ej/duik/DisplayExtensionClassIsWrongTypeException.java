/*
 * Stand-in for the simulator front-panel framework's error for a display extension class that is not a display extension.
 */
package ej.duik;

public class DisplayExtensionClassIsWrongTypeException extends RuntimeException {

	private final String className;

	public DisplayExtensionClassIsWrongTypeException(String message, String className) {
		super(message);
		this.className = className;
	}

	public String getClassName() {
		return className;
	}
}
