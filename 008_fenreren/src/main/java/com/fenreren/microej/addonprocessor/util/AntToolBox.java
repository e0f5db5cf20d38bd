package com.fenreren.microej.addonprocessor.util;

import com.fenreren.microej.addonprocessor.AddonProcessorActivator;
import com.fenreren.microej.addonprocessor.properties.PDEPropertiesFix;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ant.core.AntCorePlugin;
import org.eclipse.ant.core.AntCorePreferences;
import org.eclipse.ant.core.Property;

/**
 * List of useful functions for Ant.
 */
public class AntToolBox {

	/**
	 * Not instantiable
	 */
	private AntToolBox() {
	}
	
	/**
	 * Get Ant global properties defined in Eclipse Preferences
	 * @return a map (Property name / Property value)
	 */
	public static Map<String, String> getAntGlobalProperties() {
		Map<String, String> ret = new HashMap<>();
		
		// Read Ant preferences (Tools > Ant > Runtime > Properties)
		AntCorePreferences antPreferences= AntCorePlugin.getPlugin().getPreferences();
		List<Property> properties= antPreferences.getProperties();
		// A later property with the same name replaces the earlier one in the returned map.
		for (Property p : properties) {
			// PDE properties are taken from PDEPropertiesFix instead of p.getValue(true)
			if (!checkPDEProperties(ret, p)) {
				// Any failure, including errors, is logged per property, so one bad entry does not
				// stop the others from being read.
				try {
					String propertyValue = p.getValue(true);
					// Null values are logged and left out of the map rather than stored.
					if (propertyValue != null) {
						ret.put(p.getName(), propertyValue);
					} else {
						AddonProcessorActivator.logError("The value of '" + p.getName() + "' is null");
					}
				} catch (Throwable ex) {
					AddonProcessorActivator.logError("Error reading property " + p.getName(), ex);
				}
			}
		}
				
		return ret;
	}
	
	/**
	 * Check if property is a PDE property and add it in buildContext if necessary
	 * @param context the map
	 * @param p Property to compute
	 * @return true if property is a PDE property, else false
	 */
	private static boolean checkPDEProperties(Map<String, String> context, Property p) {

		// Any name with this prefix is treated as PDE and stored as returned by PDEPropertiesFix,
		// without the null check applied to other properties.
		if (p.getName().startsWith("eclipse.pdebuild")) {
			context.put(p.getName(), PDEPropertiesFix.INSTANCE.getAntPropertyValue(p.getName()));
			
			return true;
		}
			
		return false;
	}

}
