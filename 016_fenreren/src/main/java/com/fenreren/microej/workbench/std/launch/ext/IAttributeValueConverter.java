package com.fenreren.microej.workbench.std.launch.ext;

/**
 * Interface that defines an object that can translate option values to launcher
 * properties value
 *
 *
 */
public interface IAttributeValueConverter {

	/**
	 * Convert value of the option to the value of the corresponding property
	 *
	 * @param optionValue
	 *            Value of the option
	 * @return Value of the corresponding property
	 */
	String convertToPropertyValue(String optionValue);
}
