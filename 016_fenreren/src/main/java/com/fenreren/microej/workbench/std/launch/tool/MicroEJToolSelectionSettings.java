/*
 * Supplies the script name currently shown in the Execution tab's combo, letting a
 * re-initialization keep the user's live choice instead of the saved one.
 */
package com.fenreren.microej.workbench.std.launch.tool;

import com.fenreren.microej.workbench.std.launch.tabs.SelectionSettings;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

/**
 * Selected preferences.
 */
public class MicroEJToolSelectionSettings extends SelectionSettings implements IMicroEJToolSettings {

	public MicroEJToolSelectionSettings(ExecutionTab tab) {
		super(tab);
	}

	@Override
	public String getLaunchScript() {
		return SWTToolBox.getItem(tab().launchScriptCombo);
	}

	private ExecutionTab tab() {
		// The inherited tab is the ExecutionTab given to the constructor, so the cast holds.
		return (ExecutionTab) tab;
	}

}
