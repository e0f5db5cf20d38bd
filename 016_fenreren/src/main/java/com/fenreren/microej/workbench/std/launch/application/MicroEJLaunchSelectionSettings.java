/*
 * Reads the MicroEJ execution settings straight from the widgets of an open ExecutionTab. This
 * keeps what is not yet saved consistent with MicroEJLaunchInitSettings, which reads a saved
 * configuration.
 */
package com.fenreren.microej.workbench.std.launch.application;

import com.fenreren.microej.workbench.std.launch.tabs.ExecutionTab;
import com.fenreren.microej.workbench.std.launch.tabs.SelectionSettings;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

public class MicroEJLaunchSelectionSettings extends SelectionSettings implements IMicroEJLaunchSettings {

	public MicroEJLaunchSelectionSettings(ExecutionTab tab) {
		super(tab);
	}

	@Override
	public String getVMName() {
		return tab().getSelectedVMName();
	}

	private ExecutionTab tab() {
		return (ExecutionTab) tab;
	}

	@Override
	public String getExecutionKind() {
		// The S3 radio button decides the kind: "s3" when selected and "board" otherwise, the same
		// values stored in the configuration.
		return tab().fExecuteOnS3.getSelection() ? "s3" : "board"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getLaunchScriptS3() {
		// The text comes from the S3 script combo. The board getter below reads from a separate
		// combo.
		return SWTToolBox.getItem(tab().launchScriptComboS3);
	}

	@Override
	public String getLaunchScriptBoard() {
		return SWTToolBox.getItem(tab().launchScriptComboBoard);
	}
	
}
