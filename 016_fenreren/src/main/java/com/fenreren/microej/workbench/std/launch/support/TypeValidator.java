package com.fenreren.microej.workbench.std.launch.support;

import com.fenreren.microej.workbench.CommonMessages;

import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Validator to check for a single type.
 *
 */
public class TypeValidator implements IInputValidator {

	/**
	 * Each dot-separated segment starts with an ASCII letter or underscore, followed by letters,
	 * digits or underscores. '$' and non-ASCII letters are rejected.
	 */
	private static Pattern fullyQualifiedNamePattern = Pattern.compile("[a-zA-Z_][a-zA-Z_0-9]*(\\.[a-zA-Z_][a-zA-Z_0-9]*)*"); //$NON-NLS-1$

	/**
	 * True if completion on [package.sub.]* is allowed
	 */
	public boolean allowCompletion;

	/**
	 * Constructor.
	 * <p>
	 * Completion on [package.sub.]* is not allowed.
	 */
	public TypeValidator() {
		this(false);
	}

	/**
	 * Constructor.
	 * 
	 * @param allowCompletion
	 *            True if completion on [package.sub.]* is allowed
	 */
	public TypeValidator(boolean allowCompletion) {
		this.allowCompletion = allowCompletion;
	}

	@Override
	public String isValid(String newText) {
		String message = CommonMessages.Message_InvalidType; 

		// Surrounding whitespace is ignored before any check.
		newText = newText.trim();
		int length;
		if ((length = newText.length()) == 0) {
			return message;
		}

		// A trailing '*' is accepted only with allowCompletion. A lone "*" is valid. "a.b.*" is
		// checked as "a.b", and "a.Fo*" as "a.Fo". ".*" reduces to an empty name and is rejected.
		if (newText.charAt(length - 1) == '*') {
			if (!allowCompletion) {
				return message;
			}

			if(length == 1) {
				return null;
			}

			int lastDot = newText.lastIndexOf('.');
			if (lastDot == length - 2) {
				newText = newText.substring(0, lastDot);
			} else {
				newText = newText.substring(0, length - 1);
			}
		}

		if (fullyQualifiedNamePattern.matcher(newText).matches()) {
			return null;
		}

		return message;
	}

}
