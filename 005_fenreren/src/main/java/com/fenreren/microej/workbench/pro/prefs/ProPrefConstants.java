/*
 * Declares preference key names that all start with the MICROEJPRO_ prefix: five XPF cache keys,
 * MICROEJPRO_XPF_1 to MICROEJPRO_XPF_5, and five WIP JPF cache keys, MICROEJPRO_WipJPF_1 to
 * MICROEJPRO_WipJPF_5.
 */
package com.fenreren.microej.workbench.pro.prefs;

public interface ProPrefConstants {

	/** Preference key Prefix **/
	static final String Prefix = "MICROEJPRO_";

	/** MicroEJ Caches **/
	static final String[] Attribute_MicroEJXPFsCache = new String[] {
			Prefix + "XPF_1",Prefix + "XPF_2",
			Prefix + "XPF_3",Prefix + "XPF_4",
			Prefix + "XPF_5"
	};
	
	/** MicroEJ Caches **/
	static final String[] Attribute_MicroEJWipJPFsCache = new String[] {
			Prefix + "WipJPF_1",Prefix + "WipJPF_2",
			Prefix + "WipJPF_3",Prefix + "WipJPF_4",
			Prefix + "WipJPF_5"
	};
}
