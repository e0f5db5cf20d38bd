/*
 * Configures the MicroEJ application launch dialog, using a MainTab as its application tab. The
 * main tab's selected project is used to turn full file paths into portable ones. When the
 * execution tab reports a valid state, the options tab is reloaded only if its configuration
 * differs.
 */
package com.fenreren.microej.workbench.std.launch.application;

import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.std.launch.tabs.AbstractApplicationTab;
import com.fenreren.microej.workbench.std.launch.tabs.MainTab;

import org.eclipse.debug.core.ILaunchConfiguration;

public class MicroEJLaunchConfigurationTabGroup extends AbstractApplicationTabGroup {

	public MainTab getMainTab() {
		return (MainTab) applicationTab;
	}

	@Override
	protected AbstractApplicationTab newApplicationTab(AbstractApplicationTabGroup tabGroup) {
		return new MainTab(tabGroup);
	}

	@Override
	public String fullPathToPortableFile(String value) {
		// The main tab's selected project is passed to VariablesSubstitution, which converts the
		// full path to its portable form.
		return VariablesSubstitution.fullPathToPortableFile(value, getMainTab().getSelectedProject());
	}

	@Override
	public void notifyExecutionTabValid(ILaunchConfiguration config) {
		// If the extension tab does not have the same configuration as the execution tab, reload it.
		if (!executionTab.getSelectedConfiguration().isSame(jpfExtensionTab.getCurrentConfiguration())) {
			// The options tab is reloaded only if its configuration differs from the execution
			// tab's, so a dialog refresh does not rebuild an unchanged options tab.
			this.jpfExtensionTab.initializeFrom(config);
		}
	}

}
