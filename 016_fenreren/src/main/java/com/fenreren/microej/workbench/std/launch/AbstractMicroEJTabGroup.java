package com.fenreren.microej.workbench.std.launch;

import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.launch.support.TargetChangedListener;
import com.fenreren.microej.workbench.std.launch.tabs.AbstractExecutionTab;
import com.fenreren.microej.workbench.std.records.IPlatformFilter;
import com.fenreren.microej.workbench.std.records.NoFilter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.core.LaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationsMessages;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * The MicroEJ Tab Group.
 */
public abstract class AbstractMicroEJTabGroup extends  AbstractLaunchConfigurationTabGroup  {




	/**
	 * A list of targetChangedListeners
	 */
	public ArrayList<TargetChangedListener> targetChangedListeners = new ArrayList<TargetChangedListener>();
	  public void addTargetChangedListener(TargetChangedListener l) {
		 targetChangedListeners.add(l);
	 }
	
	/**
	 * Must be set before initializeFrom runs, which dereferences it without a null check.
	 */
	public AbstractExecutionTab executionTab;

	/** Workaround method to convert Path to platform independant
	 * @param path
	 * @return
	 */
	public String fullPathToPortableFile(String path) {
		return VariablesSubstitution.fullPathToPortableFile(path);
	}

	/**
	 * Notify that the current view is valid. This either means that the
	 * configuration was correctly retrieved or that it was correctly created.
	 * @param launchConfiguration 
	 */
	public void notifyExecutionTabValid(ILaunchConfiguration launchConfiguration) {
	
	}
	

	private IPlatformFilter filter;

	/**
	 * Built on first use and kept afterwards. Subclasses choose the filter by overriding
	 * newPlatformFilter.
	 */
	public IPlatformFilter getPlatformFilter() {
		if (filter == null) {
			filter = newPlatformFilter();
		}
		return filter;
	}

	protected IPlatformFilter newPlatformFilter() {
		return new NoFilter();
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		// The parent runs first so the tabs, including the selected platform, reflect the
		// configuration before the comparison.
		super.initializeFrom(configuration);

		// The configuration might be out of sync with the selected platform.
		PlatformInfos infosFromLaunchConfiguration = MicroEJLaunchHelper.getPlatformInfos(configuration);
		Platform selectedPlatform = executionTab.getSelectedPlatform();
		if(infosFromLaunchConfiguration != null && selectedPlatform != null) {
			PlatformInfos selectedPlatformInfos = selectedPlatform.getReleaseInfos();
			if (!selectedPlatformInfos.equals(infosFromLaunchConfiguration)) {
				// The configuration is out of sync with the selected platform.
				// This is equivalent to use the apply button. The apply button will not be enable because the configuration
				// has not changed from the initializeFrom point of view.
				// Thus, we need to call apply().
				apply(configuration);
			}
		}
	}

	/**
	 * Simulate apply button click
	 */
	private void apply(ILaunchConfiguration configuration) {
		// A read-only file is first offered to the workspace for editing, which can prompt the
		// user. If that is refused, nothing is saved.
		if (configuration != null && configuration.isReadOnly()) {
			IStatus status = ResourcesPlugin.getWorkspace().validateEdit(new IFile[] { configuration.getFile() }, Display.getDefault().getActiveShell());
			if (!status.isOK()) {
				return;
			}
		}
		Exception exception = null;
		final ILaunchConfigurationWorkingCopy fWorkingCopy;
		final ILaunchConfiguration[] saved = new ILaunchConfiguration[1]; 
		try {
			// Changes go to a working copy, and the stored configuration only changes on doSave.
			fWorkingCopy = configuration.getWorkingCopy();
			String name = fWorkingCopy.getName();
			String trimmedName = name.trim();
			// The name is trimmed before applying, as the dialog's own apply does.
			fWorkingCopy.rename(trimmedName);

			performApply(fWorkingCopy);

			// Non-local copies are saved inside a forked, non-cancelable progress dialog. saved is
			// a one-element array so the anonymous runnable can set it. A CoreException inside the
			// runnable is only logged and does not reach the error dialog below.
			if (!fWorkingCopy.isLocal()) {
				// Save with a progress dialog
				IRunnableWithProgress runnable = new IRunnableWithProgress() {
					@Override
					public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
						try {
							saved[0] = ((LaunchConfigurationWorkingCopy) fWorkingCopy).doSave(monitor);
						} catch (CoreException e) {
							DebugUIPlugin.log(e);
						}
					}
				};
				new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, false, runnable);
			} else {
				saved[0] = fWorkingCopy.doSave();
			}
		} catch (CoreException e) {
			exception = e;
		} catch (InvocationTargetException e) {
			exception = e;
		} catch (InterruptedException e) {
			exception = e;
		}
		// Any other failure during apply or save is reported once in an error dialog.
		if (exception != null) {
			DebugUIPlugin.errorDialog(Display.getDefault().getActiveShell(),
					LaunchConfigurationsMessages.LaunchConfigurationDialog_Launch_Configuration_Error_46,
					LaunchConfigurationsMessages.LaunchConfigurationDialog_Exception_occurred_while_saving_launch_configuration_47, exception);
		}
	}

}
