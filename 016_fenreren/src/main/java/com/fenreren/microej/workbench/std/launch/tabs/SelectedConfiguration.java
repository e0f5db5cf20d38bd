/*
 * Holds the platform picked for a launch plus a changed flag. The configuration is valid once a
 * platform is set.
 */
package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchSelectedConfiguration;

public class SelectedConfiguration {
		
	protected Platform platform;
	
	private boolean hasChanged = false;
			
	public SelectedConfiguration() {
		super();		
	}
	
	public SelectedConfiguration(MicroEJLaunchSelectedConfiguration original) {
		super();	
		platform = original.platform;
	}
	
	
	public void connect(Platform selectedPlatform) {
		this.platform = selectedPlatform;
	}


	public Platform getPlatform() {
		return this.platform;
	}
	
	public boolean isSame(SelectedConfiguration alternate) {
		
		// Platforms are compared by reference. A set changed flag makes every comparison false,
		// even against itself.
		if (hasChanged || this.platform != alternate.platform) {
			return false;
		}
		
		return true;
	}
	
	public boolean isValid() {
	
		if (this.platform != null) {
			return true;
		}
		else {
			return false;
		}
		
	}
	
	 
	public void setChanged(boolean validated) {
		this.hasChanged = validated;
	}

}
