package com.fenreren.microej.workbench.std.launch.ext.validator;

/**
 * OptionValidator to check Option specifies a valid integer number. Accepts
 * both hexadecimal (prefixed by "0x", "0X" or "#"), octal (prefixed by "0",
 * e.g. "0177" == 127 in decimal) and decimal numbers.
 * 
 * @see java.lang.Long#decode(String)
 */
public class IntOptionValidator extends NumberOptionValidator{

	/**
	 * @param label
	 *            Label of the Option
	 * 
	 * @see java.lang.Long#decode(String)
	 */
	public IntOptionValidator(String label) {
		super(label);
	}

	@Override
	protected String validate(long value) {
		// Check bounds
		if(value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
			// This throws instead of returning a message, so NumberOptionValidator reports it as
			// an invalid number. For example, "2147483648" is rejected this way.
			throw new NumberFormatException(); 
		}
		// No error
		return null;
	}

}
