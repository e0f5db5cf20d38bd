/*
 * Runs GlobalPreferences.setDefaults when Eclipse initializes this plugin's default preferences,
 * seeding first-workspace values once.
 */
package com.fenreren.microej.workbench.std.prefs;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Default preference initializer
 *
 */
public class GlobalPreferencesInitializer extends AbstractPreferenceInitializer {
	
	@Override
	public void initializeDefaultPreferences() {
		GlobalPreferences.setDefaults();
	}

}
