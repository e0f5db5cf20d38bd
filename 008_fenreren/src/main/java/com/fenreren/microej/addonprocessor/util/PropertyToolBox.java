package com.fenreren.microej.addonprocessor.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * Toolbox that helps properties pattern management.
 *
 */
public class PropertyToolBox {
	/** The property prefix pattern. */
	public static final String PROPERTY_PREFIX = "${"; //$NON-NLS-1$

	/** The property suffix pattern. */
	public static final String PROPERTY_SUFFIX = "}"; //$NON-NLS-1$

	private PropertyToolBox() {
		// Nothing to do
	}

	/**
	 * Resolves specified <code>value</code> and returns resolved associated value.
	 *
	 * @param value
	 *            Value to resolve.
	 * @param knownProperties
	 *            Known properties
	 * @return the resolved value; properties that cannot be resolved, or whose value comes back to
	 *         them, are left as is.
	 * @throws CoreException
	 */
	public static String resolve(String value, Map<String, String> knownProperties) throws CoreException {
		// Resolve Eclipse string variables
		value = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(value, false);

		// Eclipse variables were substituted just above, with undefined ones left in place. Each
		// pass then replaces the next ${...}, trying system properties before knownProperties,
		// and skips it if unknown or if its value comes back to it. Passes repeat until no
		// placeholder is left to try, and substituted text is scanned again. For example,
		// "a ${x} b" with x=1 gives "a 1 b".
		String refString;
		int searchPos = 0;
		boolean skipped;
		do {
			refString = value;
			skipped = false;
			// Resolve system properties or properties defined in knownProperties
			if (containsProperty(value.substring(searchPos))) {

				// Get the property name, ex: String is "bla ${prop} bla" -> property name is "prop"
				int prefixPos = value.indexOf(PROPERTY_PREFIX, searchPos);
				int suffixPos = value.indexOf(PROPERTY_SUFFIX, prefixPos);
				String propertyName = value.substring(prefixPos + PROPERTY_PREFIX.length(), suffixPos);

				// Resolve with system properties or known properties
				String foundPropertyValue = null;
				foundPropertyValue = System.getProperty(propertyName);
				if (foundPropertyValue == null) {
					foundPropertyValue = knownProperties.get(propertyName);
				}

				// property found -> substitution, unless its value comes back to it
				if (foundPropertyValue != null && !refersTo(foundPropertyValue, propertyName, knownProperties, new HashSet<String>())) {
					value = new StringBuilder(value.substring(0, prefixPos)).append(foundPropertyValue)
							.append(value.substring(suffixPos + PROPERTY_SUFFIX.length(), value.length())).toString();
				} else {
					searchPos = suffixPos + PROPERTY_SUFFIX.length();
					skipped = true;
				}
			}
		} while (skipped || !refString.equals(value)); // while possible substitution

		return value;
	}

	/**
	 * Returns whether the value refers to the property, itself or through the properties it refers
	 * to.
	 */
	private static boolean refersTo(String value, String propertyName, Map<String, String> knownProperties, Set<String> visited) {
		int prefixPos = value.indexOf(PROPERTY_PREFIX);
		while (prefixPos != -1) {
			int suffixPos = value.indexOf(PROPERTY_SUFFIX, prefixPos);
			if (suffixPos == -1) {
				return false;
			}
			String name = value.substring(prefixPos + PROPERTY_PREFIX.length(), suffixPos);
			String nameValue = System.getProperty(name, knownProperties.get(name));
			if (name.equals(propertyName) || (nameValue != null && visited.add(name) && refersTo(nameValue, propertyName, knownProperties, visited))) {
				return true;
			}
			prefixPos = value.indexOf(PROPERTY_PREFIX, suffixPos);
		}
		return false;
	}

	private static boolean containsProperty(String string) {
		int prefixPos = string.indexOf(PROPERTY_PREFIX);
		int suffixPos = string.indexOf(PROPERTY_SUFFIX, Math.max(prefixPos, 0));

		// Requires a "}" after the first "${".
		if ((prefixPos == -1) || (suffixPos == -1) || prefixPos >= suffixPos) {
			return false;
		}

		return true;
	}
}
