package com.fenreren.microej.workbench.std.launch.ext.validator;

/**
 * OptionValidator to check Option specifies a valid 32-bits Unsigned Integer
 * number. Accepts both hexadecimal (prefixed by "0x", "0X" or "#"), octal
 * (prefixed by "0", e.g. "0177" == 127 in decimal) and decimal numbers.
 * 
 * @see java.lang.Long#decode(String)
 */
public class UIntOptionValidator extends NumberOptionValidator{

	/**
	 * @param label
	 *            Label of the Option
	 * 
	 * @see java.lang.Long#decode(String)
	 */
	public UIntOptionValidator(String label) {
		super(label);
	}

	@Override
	protected String validate(long value) {
		// Check bounds
		if(value < 0L || value > 0x0FFFFFFFFL) {
			// The accepted range is 0 to 4294967295 (0xFFFFFFFF). This throws so "-1" or
			// "0x100000000" is reported as an invalid number.
			throw new NumberFormatException(); 
		}
		// No error
		return null;
	}

}
