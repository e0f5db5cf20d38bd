package com.fenreren.microej.tools;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IOConsole;
import org.eclipse.ui.console.MessageConsole;

/**
 * Tool class used for Console use.
 * 
 */
public class ConsoleToolBox {
	
	/**
	 * Finds or creates a console with the specified name.
	 * 
	 * @param name the console name
	 * @return the console
	 */
	public static IOConsole findConsole(String name) {
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager conMan = plugin.getConsoleManager();
		IConsole[] existing = conMan.getConsoles();
		for (IConsole console : existing) {
			// The first existing console with this name is reused. It must be an IOConsole or the
			// cast fails.
			if (name.equals(console.getName())) {
				return (IOConsole)console;
			}
		}
		// A console is created only when no console with this name exists.
		return createConsole(name);
	}

	/**
	 * Creates a console with the specified name.
	 * 
	 * @param name the console name
	 * @return the created console
	 */
	public static IOConsole createConsole(String name) {
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager conMan = plugin.getConsoleManager();
		// A null image descriptor gives the console no icon.
		MessageConsole console = new MessageConsole(name, null);
		// Registering the console makes later findConsole calls return this same instance.
		conMan.addConsoles(new IConsole[]{console});
		return console;
	}
	
}
