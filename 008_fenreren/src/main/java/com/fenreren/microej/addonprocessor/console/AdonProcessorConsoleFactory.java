package com.fenreren.microej.addonprocessor.console;

import com.fenreren.microej.addonprocessor.AddonProcessorActivator;

import java.util.Arrays;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleFactory;
import org.eclipse.ui.console.IConsoleManager;

/**
 * Opens the add-on processor console from the console view's "Open Console" menu, and shows or
 * closes it for the console itself.
 */
public class AdonProcessorConsoleFactory implements IConsoleFactory {

	@Override
	public void openConsole() {
		showConsole();
	}

	/**
	 * Adds the add-on processor console to the console manager when absent, then shows it.
	 */
	public static void showConsole() {
		AddonProcessorConsole console = AddonProcessorActivator.getDefault().getConsole();
		// The console is created asynchronously at start-up; until then there is nothing to show.
		if (console != null) {
			IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
			if (!Arrays.asList(manager.getConsoles()).contains(console)) {
				manager.addConsoles(new IConsole[] { console });
			}
			manager.showConsoleView(console);
		}
	}

	/**
	 * Removes the add-on processor console from the console manager. Its lines are kept until it is
	 * shown again.
	 */
	public static void closeConsole() {
		AddonProcessorConsole console = AddonProcessorActivator.getDefault().getConsole();
		if (console != null) {
			IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
			manager.removeConsoles(new IConsole[] { console });
			// Registered after the removal: it initializes the console when it is added again.
			manager.addConsoleListener(console.new MyLifecycle());
		}
	}
}
