/*
 * Example convention for platforms. Validation accepts the platform variables except toolchain,
 * buildLabel and the runtime ones, plus examplesRevision and examplesProvider, so validate rejects
 * a pattern that uses ${toolchain}.
 */
package com.fenreren.microej.workbench.std.infos.namingconvention;

public class PlatformExamplesNamingConvention extends ExamplesNamingConvention {

	private static final String[] PLATFORM_EXAMPLE_VARIABLES = { 
			PlatformsNamingConvention.EDITION,
			PlatformsNamingConvention.ARCHITECTURE,
			PlatformsNamingConvention.HARDWARE_PART_NUMBER,
			PlatformsNamingConvention.NAME, 
			PlatformsNamingConvention.PROVIDER,
			PlatformsNamingConvention.VERSION,
			PlatformsNamingConvention.TECH_VERSION,
			PlatformsNamingConvention.BASELINE,
			PlatformsNamingConvention.LICENSE_TAG, 
			PlatformsNamingConvention.LEVEL, 
			REVISION,
			PROVIDER
	};

	@Override
	public String[] getVariables() {
		return PLATFORM_EXAMPLE_VARIABLES;
	}

}
