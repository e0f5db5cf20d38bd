/*
 * Names packs from the values stored in an Infos. The name pattern comes from global preferences,
 * and so does the archive pattern unless one pattern is set for both; each falls back to a
 * built-in default when empty. The default archive pattern extends the default platform archive
 * pattern with the pack name and version, and archive names end in .jpfp. The variable list is
 * what NamingConventionToolBox.validate checks pattern variables against.
 */
package com.fenreren.microej.workbench.std.infos.namingconvention;

import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;

public class PacksNamingConvention implements INamingConvention {

	public static final String NAME = "packName";
	public static final String PROVIDER = "packProvider";
	public static final String VERSION = "packVersion";
	public static final String LICENSE_TAG = "packLicenseTag";
	public static final String MODE = "packMode";

	private static final String[] PACK_VARIABLES = { "edition", "architecture", "hardwarePartNumber", "name", "provider",
			"version", "techVersion", "baseline", "licenseTag", "level", NAME, PROVIDER, VERSION, LICENSE_TAG };

	/**
	 * Example: <code>.jpfp</code>
	 */
	@Override
	public String getArchiveExtension() {
		return ".jpfp";
	}

	/**
	 * Example: <code>${packName}</code>
	 */
	@Override
	public String getDefaultPattern() {
		return NamingConventionToolBox.getVariable(NAME);
	}

	/**
	 * Example: <code>${packName}</code>
	 */
	@Override
	public String getPattern() {
		return getPattern(GlobalPreferences.getPacksPattern(), getDefaultPattern());
	}
	
	@Override
	public boolean useOnePattern() {
		return GlobalPreferences.useOnePackPattern();
	}

	@Override
	public String getDefaultArchivePattern() {
		PlatformsNamingConvention naming = new PlatformsNamingConvention();
		// Yields ${hardwarePartNumber}-${name}-${toolchain}-${version}-${packName}-${packVersion},
		// built from the platform default rather than the platform preference.
		return new StringBuilder(naming.getDefaultArchivePattern()).append("-")
				.append(NamingConventionToolBox.getVariable(NAME)).append("-")
				.append(NamingConventionToolBox.getVariable(VERSION)).toString();
	}

	@Override
	public String getArchivePattern() {
		if (!useOnePattern())
			return getPattern(GlobalPreferences.getPacksArchivePattern(), getDefaultArchivePattern());
		else
			return getPattern();
	}

	private String getPattern(String pattern, String defaultPattern) {
		// An empty preference string means unset. The preference itself must be non-null, because
		// length() is called on it.
		if (pattern.length() == 0)
			pattern = defaultPattern;
		return pattern;
	}

	@Override
	public String[] getVariables() {
		return PACK_VARIABLES;
	}

	@Override
	public String replace(String key, Infos infos) {
		return (String) infos.store().get(key);
	}

	@Override
	public String getPrintableName(Infos infos) {
		return NamingConventionToolBox.getName(infos, NamingConventionToolBox.getVariable(NAME));
	}

}
