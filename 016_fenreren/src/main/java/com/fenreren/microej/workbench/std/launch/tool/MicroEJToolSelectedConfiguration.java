/*
 * Holds the tool script chosen on the Execution tab alongside the base selected configuration. A
 * configuration is valid only once a script is connected. Two configurations are the same only if
 * the base check passes and both refer to the identical script object, compared by reference
 * rather than by name.
 */
package com.fenreren.microej.workbench.std.launch.tool;

import com.fenreren.microej.workbench.std.filesystem.nodes.AntScript;
import com.fenreren.microej.workbench.std.filesystem.nodes.ToolScript;
import com.fenreren.microej.workbench.std.launch.tabs.ISelectedConfigurationWithScript;
import com.fenreren.microej.workbench.std.launch.tabs.SelectedConfiguration;

/**
 * Selected configuration.
 */
public class MicroEJToolSelectedConfiguration extends SelectedConfiguration implements ISelectedConfigurationWithScript {

	private ToolScript script;

	// ----------
	// ISelectedConfigurationWithScript
	// ----------

	public void connectScript(ToolScript script) {
		this.script = script;
	}

	@Override
	public boolean isValid() {
		if (!super.isValid()) {
			return false;
		}
		if (script == null) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isSame(SelectedConfiguration other) {
		if (!super.isSame(other)) {
			return false;
		}

		// Assumes other is also a tool configuration; the reference comparison below is false for
		// distinct ToolScript instances even with equal names.
		MicroEJToolSelectedConfiguration otherConf = (MicroEJToolSelectedConfiguration) other;
		if (this.script != otherConf.script) {
			return false;
		}

		return true;
	}

	@Override
	public AntScript getScript() {
		return this.script;
	}

}
