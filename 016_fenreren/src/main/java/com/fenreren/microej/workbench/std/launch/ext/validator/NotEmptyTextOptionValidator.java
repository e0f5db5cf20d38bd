package com.fenreren.microej.workbench.std.launch.ext.validator;

import com.fenreren.microej.workbench.std.launch.WorkbenchExtensionMessages;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.OptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;

import org.eclipse.osgi.util.NLS;

/**
 * OptionValidator to validate that an enabled {@link TextFieldOption} or
 * {@link BrowseOption} is not empty.
 */
public class NotEmptyTextOptionValidator implements OptionValidator {

	private String label;

	/**
	 * Constructor.
	 * 
	 * @param label
	 *            String of the associated Option in Launch Configuration. This label
	 *            is used when generating the error message.
	 */
	public NotEmptyTextOptionValidator(String label) {
		this.label = label;
	}

	@Override
	public String getErrorMessage(PageContent content) {
		// Any other PageContent type keeps these defaults, so this method returns null for it and
		// never reports an error.
		boolean isEnabled = false;
		String text = "";
		if (content instanceof TextFieldOption) {
			TextFieldOption textFieldOption = (TextFieldOption) content;
			// The enabled state comes from the text widget itself, so a disabled field is never
			// reported as empty.
			isEnabled = textFieldOption.text.isEnabled();
			text = textFieldOption.getSelection();
		} else if (content instanceof BrowseOption) {
			BrowseOption browseOption = (BrowseOption) content;
			isEnabled = browseOption.text.isEnabled();
			text = browseOption.getSelection();
		}
		// Whitespace-only text counts as empty, but only enabled fields are checked.
		if (isEnabled && (text.trim().length() == 0)) {
			return NLS.bind(WorkbenchExtensionMessages.ErrorEmptyTextOptionValidator, label);
		} else {
			return null;
		}
	}

}
