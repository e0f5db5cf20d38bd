package com.fenreren.microej.workbench;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;

/**
 * An interface for listeners of microej architecture updates.
 * Attach this listener to the {@link MicroEJ} instance deployed with this plugin using {@link MicroEJ#addListener(MicroEJListener)} service.
 */
public interface MicroEJListener {

	/**
	 * Notifies listener a new microEJ platform has been attached
	 * @param architecture the platform 
	 */
	public void architectureChanged(MicroEJArchitecture<?> architecture);


	/**
	 * Notifies listener the microEJ platform has been updated (one or more parts updated)
	 * @param architecture the platform 
	 */
	public void architectureUpdated(MicroEJArchitecture<?> architecture);


}
