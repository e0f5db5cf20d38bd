package com.fenreren.microej.workbench.std.launch.ext.validator;

import com.fenreren.microej.workbench.std.launch.ext.OptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;

/**
 * OptionValidator to check Option value with {@link TextFieldOption}
 */
public abstract class TextOptionValidator implements OptionValidator {

	/**
	 * Label of the associated Option in Launch Configuration
	 */
	protected final String label;

	/**
	 * @param label
	 *            Label of the associated option
	 */
	public TextOptionValidator(String label) {
		// The label is shared with subclasses, which use it to build their error messages.
		this.label = label;
	}

	@Override
	public String getErrorMessage(PageContent content) {
		// Get text field content
		TextFieldOption textFieldOption = (TextFieldOption) content;
		// The content must be a TextFieldOption, or the cast throws ClassCastException. The text
		// is passed on untrimmed, and subclasses decide how to treat whitespace.
		String text = textFieldOption.getSelection();

		// Validate value
		return validate(text);
	}

	/**
	 * Inherit to implement specific validation of the Launch Configuration text
	 * Option
	 * 
	 * @param text
	 *            String option value specified in Launch Configuration
	 * @return null if the specified Option respects expected format or a String
	 *         message error
	 */
	public abstract String validate(String text);
}
