package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.launch.MicroEJLaunchHelper;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * 
 * Implementation of IConfigSettings over a launch configuration
 * 
 *
 */
public class InitializationSettings implements IConfigSettings {

	/**
	 * the config we are working with 
	 */
	protected ILaunchConfiguration configuration;

	public InitializationSettings(ILaunchConfiguration config) {
		this.configuration = config;
	}
	
	@Override
	public PlatformInfos getPlatformInfos() {
		return MicroEJLaunchHelper.getPlatformInfos(this.configuration);
	}

	/**
	 * Save the current selected platform to the launch configuration
	 * @param platformInfos
	 */
	public void setPlatformInfos(PlatformInfos platformInfos) {
		try {
			// Values are written to a working copy that is then saved.
			ILaunchConfigurationWorkingCopy workingCopy = this.configuration.getWorkingCopy();
			MicroEJLaunchHelper.savePlatformInfos(workingCopy, platformInfos);				
			workingCopy.doSave();
		} catch (CoreException e) {
			// A failure is only logged and is not reported to the caller.
			Activator.log(e.getStatus());
		}		
	}

}
