package com.fenreren.microej.workbench.std.launch.ext.validator;

import com.fenreren.microej.workbench.std.launch.WorkbenchExtensionMessages;

import org.eclipse.osgi.util.NLS;

/**
 * OptionValidator to validate minimum or maximum value of bound for Unsigned
 * Integer Option
 */
public class UIntBoundOptionValidator extends UIntOptionValidator {
	/**
	 * Reference Value
	 */
	private final long value;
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
	public UIntBoundOptionValidator(String label, long value, boolean max) {
		super(label);
		// The reference value is a long here, so a bound such as 0xFFFFFFFF fits.
		this.value = value;
		this.max = max;
	}

	@Override
	protected String validate(long value) {
		// Check bounds
		if(max) {
			// The bound is checked before the unsigned range. With max 100, "-1" passes the bound,
			// then super throws and the number error is reported. With min 10, "5" reports the
			// minimum.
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
