/*
 * Provides the Execution tab of the tool launch dialog, where the user picks one of the selected
 * platform's tool scripts from a read-only combo. When the tab is initialized for a platform, the
 * combo is refilled from the platform's scripts and a previous choice is restored; that choice
 * comes from saved settings or from the combo itself. The matched script is connected to the
 * selected configuration, the italic description label is refreshed and target-changed listeners
 * receive the script name. Validation requires a combo selection, and applying stores the selected
 * item's text under the script attribute.
 */
package com.fenreren.microej.workbench.std.launch.tool;

import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.ToolScript;
import com.fenreren.microej.workbench.std.launch.AbstractMicroEJTabGroup;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;
import com.fenreren.microej.workbench.std.launch.support.TargetChangedListener;
import com.fenreren.microej.workbench.std.launch.tabs.AbstractExecutionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IConfigSettings;
import com.fenreren.microej.workbench.std.launch.tabs.SelectedConfiguration;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import java.util.ArrayList;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Tool launch tab
 */
public class ExecutionTab extends AbstractExecutionTab implements LaunchConfigurationConstants {

	private Label launchScriptLabel;
	/**
	 * Public so MicroEJToolSelectionSettings can read the current choice; its items are kept in
	 * the same order as currentScripts, index for index.
	 */
	public Combo launchScriptCombo;

	private Label fConfigurationDescription;

	/**
	 * Scripts listed in the combo, in item order, or null when no platform is selected;
	 * launchScriptChanged maps the combo's selection index into this array.
	 */
	private ToolScript[] currentScripts;

	public ExecutionTab(AbstractMicroEJTabGroup tabGroup) {
		super(tabGroup);
	}

	@Override
	protected void createSpecificControl(Composite parent) {
		createExecutionGroup(parent);
	}

	// ===== Private =====

	private void createExecutionGroup(Composite parent) {
		// The group holds the script selection row and, below it, the description label that
		// launchScriptChanged fills.
		Group group = SWTToolBox.createGroup(parent, MicroEJLaunchConfigurationMessages.ExecutionTabGroupExecution, 1, 0, GridData.FILL_HORIZONTAL);
		createLaunchScriptCombo(group);

		// add the label describing launch configuration
		fConfigurationDescription = new Label(group, SWT.NONE);
		fConfigurationDescription.setFont(fontItalic);
		fConfigurationDescription.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	private void createLaunchScriptCombo(Composite parent) {
		Font font = parent.getFont();
		Composite launchArea = SWTToolBox.createComposite(parent, font, 1, 0, GridData.FILL_BOTH, 0, 0);

		Composite top = SWTToolBox.createComposite(launchArea, font, 2, 0, GridData.FILL_BOTH, 0, 0);

		Label label = new Label(top, SWT.NONE);
		label.setText(MicroEJLaunchConfigurationMessages.ExecutionTabLabelLaunchConfiguration);

		// Read-only, so the text can only be one of the listed script names, which keeps the
		// selection index usable against currentScripts.
		Combo comboLaunchScript = new Combo(top, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboLaunchScript.setFont(top.getFont());
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		comboLaunchScript.setLayoutData(data);
		comboLaunchScript.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				comboChanged(e.getSource());
			}
		});
		launchScriptCombo = comboLaunchScript;
		launchScriptLabel = label;
	}

	@Override
	public String getName() {
		return MicroEJLaunchConfigurationMessages.ExecutionTabName;
	}

	@Override
	public void performApply(final ILaunchConfigurationWorkingCopy configuration) {
		super.performApply(configuration);
		// Saves the selected item's text, the script name, which
		// LaunchConfigurationDelegate.getScript later looks up on the platform.
		configuration.setAttribute(MicroEJToolConfigurationScriptAttribute, SWTToolBox.getItem(launchScriptCombo));
	}

	@Override
	public boolean isValid(final ILaunchConfiguration config) {
		if (!super.isValid(config)) {
			return false;
		}

		// A value of -1 means nothing is selected, for example with no platform, an empty script
		// list, or a previous name that matches no script.
		int index = launchScriptCombo.getSelectionIndex();
		if (index == -1) {
			setErrorMessage(MicroEJLaunchConfigurationMessages.ExecutionTabErrorInvalidConfigurationScript);
			return false;
		}

		// Reached only after every check passed, so the tab group may re-initialize the extension
		// tab for this configuration.
		getTabGroup().notifyExecutionTabValid(config);

		setErrorMessage(null);
		return true;
	}

	@Override
	protected void setDefaultNextField(ILaunchConfigurationWorkingCopy configuration, Platform platform) {
		ToolScript[] scripts = platform.getToolScripts();
		// With zero or several scripts nothing is preset, so isValid reports an error until the
		// user picks one.
		if (scripts.length == 1) {
			// When there is only one script, set in default value
			configuration.setAttribute(MicroEJToolConfigurationScriptAttribute, scripts[0].getName());
		}
	}

	private void reinitializeLaunchScriptCombo(IMicroEJToolSettings settings) {
		// The name to restore comes from the stored configuration or from the live combo,
		// depending on which settings object the caller passed.
		String previousValue = settings.getLaunchScript();

		// Clean
		launchScriptCombo.removeAll();
		launchScriptCombo.clearSelection();

		// Populate
		Platform platform = selectedConfiguration.getPlatform();
		ToolScript[] currentScripts;
		if (platform != null) {
			currentScripts = platform.getToolScripts();
			ToolScript selectedScript = null;
			int selectIndex = -1;
			String[] currentScriptsNames = new String[currentScripts.length];
			// Walks backwards, so if two scripts share the previous name, the lowest index is the
			// one kept.
			for (int i = currentScripts.length; --i >= 0;) {
				ToolScript script = currentScripts[i];
				String name = script.getName();
				currentScriptsNames[i] = name;

				// Restore ?
				if (previousValue != null) {
					if (name.equals(previousValue)) {
						selectIndex = i;
						selectedScript = script;
					}
				}
			}
			launchScriptCombo.setItems(currentScriptsNames);

			// Select the item
			if (selectedScript != null) {
				launchScriptCombo.select(selectIndex);
			} else if (previousValue == null) {
				// Select the first one
				if (currentScripts.length != 0) {
					launchScriptCombo.select(0);
				}
			}

			// Store the chosen script
			MicroEJToolSelectedConfiguration selectedConfiguration = (MicroEJToolSelectedConfiguration) this.selectedConfiguration;
			// Connects the script whose name matched the previous value, or null when none
			// matched.
			selectedConfiguration.connectScript(selectedScript);
		} else {
			currentScripts = null;
		}
		// Stored after the combo is filled, so launchScriptChanged can index it with the combo's
		// selection.
		this.currentScripts = currentScripts;
	}

	private void launchScriptChanged() {

		String description;
		int currentIndex = launchScriptCombo.getSelectionIndex();
		if (currentIndex != -1) {
			// A selection implies the combo was filled from a platform, so currentScripts is
			// non-null here and indexed like the items.
			ToolScript script = currentScripts[currentIndex];
			description = script.getDescription();
			// An empty description is replaced by a fixed placeholder message rather than leaving
			// the label blank.
			if ("".equals(description)) { //$NON-NLS-1$
				description = MicroEJLaunchConfigurationMessages.ExecutionTabConfigurationNoDescription;
			}

			// Inform
			String name = script.getName();
			ArrayList listeners = getTabGroup().targetChangedListeners;
			// Listeners are notified from the last registered to the first, each with the newly
			// selected script name.
			for (int i = listeners.size(); --i >= 0;) {
				TargetChangedListener listener = (TargetChangedListener) listeners.get(i);
				listener.launchScriptChanged(name);
			}
		} else {
			// With no selection the label is cleared and no listener is notified.
			description = ""; //$NON-NLS-1$
		}

		fConfigurationDescription.setText(description);
		fConfigurationDescription.setAlignment(SWT.LEFT);
	}

	@Override
	protected void initializeNextFieldRec(Platform platform, IConfigSettings settings) {
		initializeScriptRec(platform, (IMicroEJToolSettings) settings);
	}

	private void initializeScriptRec(Platform platform, IMicroEJToolSettings settings) {
		// Combo
		reinitializeLaunchScriptCombo(settings);

		// Refresh info
		launchScriptChanged();
	}

	@Override
	protected IConfigSettings newSelectionSettings(AbstractExecutionTab tab) {
		// These settings read the script name live from this tab's combo.
		return new MicroEJToolSelectionSettings((ExecutionTab) tab);
	}

	@Override
	protected IConfigSettings newInitializationSettings(ILaunchConfiguration configuration) {
		// These settings read the script name from the attribute stored in the launch
		// configuration.
		return new MicroEJToolInitSettings(configuration);
	}

	@Override
	protected SelectedConfiguration newSelectedConfiguration() {
		// Tool-specific configuration that also carries the connected script used by validation
		// and the extension provider.
		return new MicroEJToolSelectedConfiguration();
	}
}
