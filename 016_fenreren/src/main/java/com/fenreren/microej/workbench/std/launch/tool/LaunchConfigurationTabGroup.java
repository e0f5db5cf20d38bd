/*
 * Builds the four tool launch tabs, in order Execution, Extension, JRE and Common, and links the
 * Execution tab to the Extension tab. The extension shown is taken from the script connected to
 * the selected configuration. Each time the Execution tab validates, the Extension tab is
 * re-initialized only if the selected configuration differs from the one it currently shows.
 */
package com.fenreren.microej.workbench.std.launch.tool;

import com.fenreren.microej.workbench.std.ext.JPFExtensionAPI;
import com.fenreren.microej.workbench.std.filesystem.nodes.ToolScript;
import com.fenreren.microej.workbench.std.launch.AbstractMicroEJTabGroup;
import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IExtensionProvider;
import com.fenreren.microej.workbench.std.launch.tabs.JRETab;
import com.fenreren.microej.workbench.std.launch.tabs.SelectedConfiguration;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * Tab group containing tabs defined in the common workbench support.
 */
public class LaunchConfigurationTabGroup extends AbstractMicroEJTabGroup {

	/**
	 * Public fields so other launch classes can reach these tabs directly.
	 */
	public ExtensionTab extensionTab;
	public JRETab jreTab;

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// Tabs
		IExtensionProvider extensionProvider = new IExtensionProvider() {
			@Override
			public JPFExtensionAPI getExtension(SelectedConfiguration configuration) {
				// The cast holds because ExecutionTab creates MicroEJToolSelectedConfiguration
				// instances.
				MicroEJToolSelectedConfiguration conf = (MicroEJToolSelectedConfiguration) configuration;
				ToolScript script = (ToolScript) conf.getScript();
				// The extension API comes from the script that ExecutionTab connected to the
				// configuration.
				return script.extension.getExtensionAPI();
			}
		};
		// Assigns the executionTab field inherited from the base tab group, which
		// notifyExecutionTabValid reads.
		this.executionTab = new ExecutionTab(this);
		this.extensionTab = new ExtensionTab(this, extensionProvider);
		this.jreTab = new JRETab();
		CommonTab commonTab = new CommonTab();
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] { executionTab, extensionTab, this.jreTab, commonTab };
		setTabs(tabs);
	}

	@Override
	public void notifyExecutionTabValid(ILaunchConfiguration config) {
		// When the selected configuration has changed, initialize the extension tab
		if (!executionTab.getSelectedConfiguration().isSame(extensionTab.getCurrentConfiguration())) {
			// Re-initializing only on change keeps repeated validations from resetting the user's
			// extension settings.
			extensionTab.initializeFrom(config);
		}
	}

}
