/*
 * Example convention for packs that keeps the inherited fixed patterns and lets validation accept
 * the platform variables, packName, packProvider, packVersion, examplesRevision and
 * examplesProvider.
 */
package com.fenreren.microej.workbench.std.infos.namingconvention;

public class PackExamplesNamingConvention extends ExamplesNamingConvention {

	private static final String[] PACK_EXAMPLE_VARIABLES = { "edition", "architecture", "hardwarePartNumber", "name",
			"provider", "version", "techVersion", "baseline", "licenseTag", "level", "packName", "packProvider",
			"packVersion", REVISION , PROVIDER};

	@Override
	public String[] getVariables() {
		return PACK_EXAMPLE_VARIABLES;
	}

}
