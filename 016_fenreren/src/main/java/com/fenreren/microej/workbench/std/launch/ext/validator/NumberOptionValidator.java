package com.fenreren.microej.workbench.std.launch.ext.validator;

import com.fenreren.microej.workbench.std.launch.WorkbenchExtensionMessages;

import org.eclipse.osgi.util.NLS;

/**
 * Abstract OptionValidator to check that specified option is a valid integer
 * number. Accepts both hexadecimal (prefixed by "0x", "0X" or "#"), octal
 * (prefixed by "0", e.g. "0177" == 127 in decimal) and decimal numbers.
 * 
 * @see java.lang.Long#decode(String)
 */
public abstract class NumberOptionValidator extends TextOptionValidator {

	/**
	 * @param label
	 *            Label of the Option in Launch Configuration
	 */
	public NumberOptionValidator(String label) {
		super(label);
	}

	@Override
	public String validate(String text) {
		// Long.decode does not trim, so " 5" is rejected. It accepts a sign and prefixes: "0x1F"
		// gives 31, "-010" gives -8. A NumberFormatException from decoding, or from a subclass
		// check, gives the same invalid-number message.
		try {
			// decode option to an integer
			long value = Long.decode(text);
			// validate value
			return validate(value);
		} catch (NumberFormatException e) {
			// invalid number
			return NLS.bind(WorkbenchExtensionMessages.ErrorNumberOptionValidator, label);
		}
	}

	/**
	 * Inherit to implement specific validation of the Launch Configuration
	 * integer Option
	 * 
	 * @param value
	 *            integer option from Launch Configuration
	 * @return null if the specified Option respects expected format<br>
	 *         or a String message error
	 * 
	 * @throws NumberFormatException
	 *             if the specify value is not a valid format for this Option
	 */
	protected abstract String validate(long value);

}
