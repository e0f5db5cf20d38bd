/*
 * Stand-in for the simulator front-panel framework's error for a bad property value.
 */
package ej.duik;

public class IllegalAttributeValueException extends RuntimeException {

	public IllegalAttributeValueException(String message) {
		super(message);
	}
}
