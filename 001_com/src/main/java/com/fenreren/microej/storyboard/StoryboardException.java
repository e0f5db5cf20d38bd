/*
 * Checked exception that carries only a message string.
 */
package com.fenreren.microej.storyboard;

public class StoryboardException extends Exception {

	public StoryboardException(String string) {
		super(string);
	}

}
