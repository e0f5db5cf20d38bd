package com.fenreren.mam;

/**
 * Thrown when no factory is found (eg : unknown file extension)
 * 
 *
 */
public class NoFactoryException extends Exception {

	/**
	 * The message is the artifact path, from File.toString().
	 */
	public NoFactoryException(String string) {
		super(string);
	}
}
