/*
 * Offers static calls for loading and binding messages, and every one of them throws an unchecked
 * RuntimeException whatever its arguments.
 */
package com.fenreren.nls;

@SuppressWarnings("javadoc")
public abstract class NLS {

	public static void initializeMessages(String baseName, Class<?> clazz) {
		// No message or cause is set on the exception.
		throw new RuntimeException();
	}

	public static String bind(String message, Object binding) {
		throw new RuntimeException();
	}

	public static String bind(String message, Object binding1, Object binding2) {
		throw new RuntimeException();
	}

	public static String bind(String message, Object[] bindings) {
		throw new RuntimeException();
	}

}
