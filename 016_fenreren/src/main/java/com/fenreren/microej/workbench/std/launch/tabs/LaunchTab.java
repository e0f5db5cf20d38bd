package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.workbench.std.launch.AbstractMicroEJTabGroup;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;

/**
 * Base launch configuration tab.
 * <br>
 * use initializeFromIntern to avoid having to look for who is calling initializeFrom and ways to call updateLaunchConfigurationDialog
 *
 */
public abstract class LaunchTab extends AbstractLaunchConfigurationTab {
	
	/**
	 * the tab group if it is a tab group
	 */
	private AbstractMicroEJTabGroup tabGroup;
	
	public LaunchTab(AbstractMicroEJTabGroup tabGroup){
		// tabGroup is null when the tab is used outside a tab group, as in ExtensionTab's other
		// constructors.
		this.tabGroup= tabGroup;
	}
	
	public AbstractMicroEJTabGroup getTabGroup(){
		return this.tabGroup;
	}
	
	// initializingTab: prevents the Launch configuration dialog from calling validation handling while the control of this tab is initialized by the dialog
	private boolean initializingTab;

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		this.initializingTab= true;
		initializeFromIntern(configuration);
		this.initializingTab= false;
	}

	/**
	 * Override initializeFrom to call updateLaunchConfigurationDialog() safely within tab activation
	 * @param configuration
	 */
	protected void initializeFromIntern(ILaunchConfiguration configuration) {
		// nothing to do by default
	}
	
	@Override
	protected void updateLaunchConfigurationDialog() {
		if (! this.initializingTab){
			super.updateLaunchConfigurationDialog();
		}
	}

}
