package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.tools.VariablesSubstitution;

/**
 * Converter from attribute item of a path attribute to a property value.
 */
public class PathAttributeConverter implements IAttributeValueConverter {
	@Override
	public String convertToPropertyValue(String attributeValue) {
		// Expands a portable path into an absolute one for the launcher properties.
		return VariablesSubstitution.portableFileToFullPath(attributeValue);
	}

}
