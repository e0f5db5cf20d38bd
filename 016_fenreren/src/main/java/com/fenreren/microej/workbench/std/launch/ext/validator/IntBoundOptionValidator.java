package com.fenreren.microej.workbench.std.launch.ext.validator;

import com.fenreren.microej.workbench.std.launch.WorkbenchExtensionMessages;

import org.eclipse.osgi.util.NLS;

/**
 * OptionValidator to validate minimum or maximum value of bound for Integer
 * Option
 */
public class IntBoundOptionValidator extends IntOptionValidator {
	/**
	 * Reference Value
	 */
	private final int value;
	/**
	 * True when Option Value must be less or equal to reference value ( ≤ ) <br>
	 * False when Option Value must be greater or equal to reference value ( ≥
	 * )
	 */
	private final boolean max;

	/**
	 * @param label
	 *            Label of the Option
	 * @param value
	 *            Reference Value
	 * @param max
	 *            True when Option Value must be less or equal to reference
	 *            value ( ≤ ) <br>
	 *            False when Option Value must be greater or equal to reference
	 *            value ( ≥ )
	 */
	public IntBoundOptionValidator(String label, int value, boolean max) {
		// The reference value is an int, widened to long when compared.
		super(label);
		this.value = value;
		this.max = max;
	}

	@Override
	protected String validate(long value) {
		// Check bounds
		if(max) {
			// The bound is checked before the 32-bit range, so an out-of-range value may still get
			// the bound message. With max 10, "0x100000000" reports the bound. With min 0,
			// "5000000000" passes the bound, then super throws and the number error is reported.
			if(value > this.value) {
				return NLS.bind(WorkbenchExtensionMessages.ErrorIntervalOptionValidatorMax, label, Long.toString(this.value));
			}
		} else {
			if(value < this.value) {
				return NLS.bind(WorkbenchExtensionMessages.ErrorIntervalOptionValidatorMin, label, Long.toString(this.value));
			}
		}
		// Fall back on 32-bits validation
		return super.validate(value);
	}
	
}
