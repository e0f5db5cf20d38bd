package com.fenreren.microej.addonprocessor.console;

import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.actions.CloseConsoleAction;

/**
 * A simple action to close the console view.
 */
@SuppressWarnings("restriction")
public class AddonProcessorConsoleRemoveAction extends CloseConsoleAction {

	/**
	 * Constructs a new action which can close the given console.
	 * 
	 * @param console
	 *            the console that is to be closed
	 */
	public AddonProcessorConsoleRemoveAction(IConsole console) {
		super(console);
	}

	/**
	 * Closing goes through the factory. The superclass would remove the console from the manager
	 * directly.
	 */
	@Override
	public void run() {
		// close through the factory instead of the super class
		AdonProcessorConsoleFactory.closeConsole();
	}

}
