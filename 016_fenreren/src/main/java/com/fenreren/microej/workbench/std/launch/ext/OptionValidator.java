package com.fenreren.microej.workbench.std.launch.ext;

/**
 * Validate the control value.
 */
public interface OptionValidator {

	/**
	 * Check the validity of the given option.
	 * 
	 * @param optionsContent
	 *            the option set to check.
	 * 
	 * @return the error message or null if no error.
	 */
	String getErrorMessage(PageContent optionsContent);
}
