/*
 * Stand-in for the simulator front-panel framework's error for a listener class that is not of the expected listener type.
 */
package ej.duik;

public class ListenerClassIsWrongTypeException extends RuntimeException {

	private final String className;

	public ListenerClassIsWrongTypeException(String message, String className) {
		super(message);
		this.className = className;
	}

	public String getClassName() {
		return className;
	}
}
