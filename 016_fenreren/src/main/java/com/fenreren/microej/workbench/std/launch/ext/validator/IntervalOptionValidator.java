package com.fenreren.microej.workbench.std.launch.ext.validator;

import com.fenreren.microej.workbench.std.launch.WorkbenchExtensionMessages;

import org.eclipse.osgi.util.NLS;

/**
 * OptionValidator to validate Integer Option range
 */
public class IntervalOptionValidator extends NumberOptionValidator {
	/**
	 * Lowest value accepted
	 */
	private final long minValue;
	/**
	 * Highest value accepted
	 */
	private final long maxValue;

	/**
	 * @param label
	 *            Label of the Option to validate
	 * @param minValue
	 *            Lowest value accepted
	 * @param maxValue
	 *            Highest value accepted
	 */
	public IntervalOptionValidator(String label, long minValue, long maxValue) {
		super(label);

		// An inverted range fails at construction. Equal bounds are allowed and accept exactly one
		// value.
		if (minValue > maxValue) {
			throw new IllegalArgumentException();
		}
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * Both bounds are inclusive. There is no 32-bit check here, so any long inside the range is
	 * accepted.
	 */
	@Override
	protected String validate(long value) {
		// Check bounds
		if(value < minValue || value > maxValue) {
			// Error
			return NLS.bind(WorkbenchExtensionMessages.ErrorIntervalOptionValidator,
					new Object[] { label, Long.toString(minValue), Long.toString(maxValue) });
		}
		// No error
		return null;
	}
}
