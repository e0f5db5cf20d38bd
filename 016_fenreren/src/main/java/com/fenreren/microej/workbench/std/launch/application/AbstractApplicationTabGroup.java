/*
 * Builds the tab set for an application launch configuration dialog. createTabs keeps the dialog,
 * creates six tabs and passes them to setTabs; the subclass supplies the first tab through
 * newApplicationTab. The options tab reads the Workbench extension from the platform in the
 * selected configuration. Platform lists are narrowed with a JavaPlatformFilter.
 */
package com.fenreren.microej.workbench.std.launch.application;

import com.fenreren.microej.workbench.std.ext.JPFExtensionAPI;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;
import com.fenreren.microej.workbench.std.filesystem.nodes.LaunchScript;
import com.fenreren.microej.workbench.std.launch.AbstractMicroEJTabGroup;
import com.fenreren.microej.workbench.std.launch.tabs.AbstractApplicationTab;
import com.fenreren.microej.workbench.std.launch.tabs.ExecutionTab;
import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IExtensionProvider;
import com.fenreren.microej.workbench.std.launch.tabs.JRETab;
import com.fenreren.microej.workbench.std.launch.tabs.SelectedConfiguration;
import com.fenreren.microej.workbench.std.records.IPlatformFilter;
import com.fenreren.microej.workbench.std.records.JavaPlatformFilter;

import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;

public abstract class AbstractApplicationTabGroup extends AbstractMicroEJTabGroup {

	/**
	 * Application tab.
	 */
	public AbstractApplicationTab applicationTab;

	/**
	 * Tab for configuration of the Workbench Options application.
	 */
	public ExtensionTab jpfExtensionTab;

	/**
	 * JRE tab.
	 */
	public JRETab jreTab;

	public SourceLookupTab sourceLookupTab;

	/**
	 * Holds the dialog passed to the latest createTabs call; it is null until createTabs has run.
	 */
	protected ILaunchConfigurationDialog dialog;

	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		this.dialog = dialog;

		// TODO: move this class as parameter
		final IExtensionProvider extensionProvider = new IExtensionProvider() {
			@Override
			public JPFExtensionAPI getExtension(SelectedConfiguration configuration) {
				return ((JavaPlatform) configuration.getPlatform()).getWorkbenchExtension();
			}
		};

		// The application tab comes from the subclass; executionTab is declared in the parent
		// class, and this method assigns it like the other tab fields.
		applicationTab = newApplicationTab(this);
		executionTab = new ExecutionTab(this);
		sourceLookupTab = new SourceLookupTab();
		jpfExtensionTab = new ExtensionTab(this, extensionProvider);
		jreTab = new JRETab();
		CommonTab commonTab = new CommonTab();
		// The array order sets the dialog's tab order: application, execution, options, JRE,
		// source lookup, common.
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] { applicationTab, executionTab, jpfExtensionTab, jreTab, sourceLookupTab, commonTab };
		setTabs(tabs);
	}

	@Override
	protected IPlatformFilter newPlatformFilter() {
		return new JavaPlatformFilter();
	}

	/**
	 * Passing true returns the platform's S3 launch scripts; passing false returns its board
	 * launch scripts.
	 */
	public LaunchScript[] filterLaunchScript(JavaPlatform jpf, boolean s3AndNotBoard) {
		return s3AndNotBoard ? jpf.getS3LaunchScripts() : jpf.getBoardLaunchScripts();
	}

	/**
	 * Subclasses create the tab that appears first in the dialog; createTabs passes this group to
	 * it.
	 */
	protected abstract AbstractApplicationTab newApplicationTab(AbstractApplicationTabGroup tabGroup);

}
