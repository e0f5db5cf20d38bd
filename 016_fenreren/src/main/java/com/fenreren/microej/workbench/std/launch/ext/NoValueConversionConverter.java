/*
 * Passes list items through unchanged; ListOption.setPropertyValue uses it when no converter is
 * given.
 */
package com.fenreren.microej.workbench.std.launch.ext;

/**
 * Converter without any transformation.
 */
public class NoValueConversionConverter implements IAttributeValueConverter {
	@Override
	public String convertToPropertyValue(String attributeValue) {
		return attributeValue;
	}
}
