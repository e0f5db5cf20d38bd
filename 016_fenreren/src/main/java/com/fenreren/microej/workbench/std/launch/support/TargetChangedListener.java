package com.fenreren.microej.workbench.std.launch.support;

import com.fenreren.microej.workbench.std.filesystem.nodes.AbstractJVM;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;

/**
 * Listening for changes applied to launch configuration tab.
 */
public interface TargetChangedListener {

	/**
	 * Called when the VM is changed in launch configuration.
	 * 
	 * @param vm
	 *            the selected Java VM
	 */
	void vmChanged(AbstractJVM vm);

	/**
	 * Called when the Java Platform is changed in launch configuration.
	 * 
	 * @param jpf
	 *            the selected Java Platform
	 */
	void jpfChanged(JavaPlatform jpf);

	/**
	 * Called when the launch script is changed in launch configuration.
	 * 
	 * @param script
	 *            the launch script
	 */
	void launchScriptChanged(String script);

}
