package com.fenreren.mam;

/**
 * Exception thrown when no packager could be found for the given object.
 * 
 * 
 *
 */
public class NoPackagerException extends Exception {

	/**
	 * The message is the artifact's toString(), naming the unpackaged artifact.
	 */
	public NoPackagerException(String string) {
		super(string);
	}
}
