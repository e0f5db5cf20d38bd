/*
 * Names platforms from the values stored in an Infos, using patterns from global preferences and
 * built-in defaults when a preference is empty. getPattern drives the plain name.
 * getArchivePattern either reuses that pattern or, when one pattern is not set, uses its own
 * preference, whose default adds ${version}. NamingConventionToolBox then appends .jpf to form the
 * archive name. The fixed variable list is what validation checks pattern variables against.
 */
package com.fenreren.microej.workbench.std.infos.namingconvention;

import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;

public class PlatformsNamingConvention implements INamingConvention {

	public static final String EDITION = "edition";
	public static final String ARCHITECTURE = "architecture";
	public static final String HARDWARE_PART_NUMBER = "hardwarePartNumber";
	public static final String TOOLCHAIN = "toolchain";
	public static final String NAME = "name";
	public static final String PROVIDER = "provider";
	public static final String VERSION = "version";
	public static final String TECH_VERSION = "techVersion";
	public static final String BASELINE = "baseline";
	public static final String LICENSE_TAG = "licenseTag";
	public static final String LEVEL = "level";
	public static final String BUILD_LABEL = "buildLabel";
	/**
	 * The dot is allowed because the translator accepts word characters and dots in variable
	 * names.
	 */
	public static final String RUNTIME_NAME = "runtime.name";
	public static final String RUNTIME_VERSION = "runtime.version";

	private static final String[] PLATFORM_VARIABLES = {EDITION, ARCHITECTURE, HARDWARE_PART_NUMBER, TOOLCHAIN, 
			NAME, PROVIDER, VERSION, TECH_VERSION, BASELINE, LICENSE_TAG, LEVEL, BUILD_LABEL, RUNTIME_NAME, RUNTIME_VERSION };

	/**
	 * Example: <code>.jpf</code>
	 */
	@Override
	public String getArchiveExtension() {
		return ".jpf";
	}

	/**
	 * Example: <code>${hardwarePartNumber}-${name}-${toolchain}</code>
	 */
	@Override
	public String getDefaultPattern() {
		return new StringBuilder(NamingConventionToolBox.getVariable(HARDWARE_PART_NUMBER)).append("-")
		.append(NamingConventionToolBox.getVariable(NAME)).append("-")
		.append(NamingConventionToolBox.getVariable(TOOLCHAIN)).toString();
	}

	/**
	 * Example: <code>${hardwarePartNumber}-${name}-${toolchain}</code>
	 */
	@Override
	public String getPattern() {
		return getPattern(GlobalPreferences.getPlatformsPattern(), getDefaultPattern());
	}
	
	@Override
	public boolean useOnePattern() {
		return GlobalPreferences.useOnePlatformsPattern();
	}

	/**
	 * Example: <code>${hardwarePartNumber}-${name}-${toolchain}-${version}</code>
	 */
	@Override
	public String getDefaultArchivePattern() {
		// Example: with hardwarePartNumber A, name B, toolchain C and version 1, this yields
		// A-B-C-1, and the archive name becomes A-B-C-1.jpf.
		return new StringBuilder(getDefaultPattern()).append("-")
		.append(NamingConventionToolBox.getVariable(VERSION)).toString();
	}

	/**
	 * Example: <code>${hardwarePartNumber}-${name}-${toolchain}-${version}</code>
	 */
	@Override
	public String getArchivePattern() {
		if (!useOnePattern())
			return getPattern(GlobalPreferences.getPlatformsArchivePattern(), getDefaultArchivePattern());
		else
			return getPattern();
	}

	private String getPattern(String pattern, String defaultPattern) {
		// An empty string means unset, so the default pattern is used. The preference must be
		// non-null.
		if (pattern.length() == 0)
			pattern = defaultPattern;
		return pattern;
	}
	
	@Override
	public String[] getVariables() {
		return PLATFORM_VARIABLES;
	}

	@Override
	public String replace(String key, Infos infos) {
		return (String) infos.store().get(key);
	}

	@Override
	public String getPrintableName(Infos infos) {
		// Translates just ${name}, so the printable name is the stored name regardless of the
		// configured patterns.
		return NamingConventionToolBox.getName(infos, NamingConventionToolBox.getVariable(NAME));
	}

}
