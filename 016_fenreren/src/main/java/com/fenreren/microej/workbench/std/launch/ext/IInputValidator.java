package com.fenreren.microej.workbench.std.launch.ext;

/**
 * Validator used to validate user input to verify if it needs any changes (trim whitespaces), or 
 * to check if it is valid or not.
 *
 */
public interface IInputValidator {
	/**
	 * Checks if newText is a valid input and returns the valid final text (maybe adding or removing something in newText).
	 * @param newText The text entered by the user
	 * @return The String result of the process of newText (maybe removing/adding some characters).
	 */
	public String isValid(String newText);
	
}
