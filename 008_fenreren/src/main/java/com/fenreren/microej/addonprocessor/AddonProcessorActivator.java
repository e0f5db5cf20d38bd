package com.fenreren.microej.addonprocessor;

import static com.fenreren.microej.addonprocessor.Constants.PLUGIN_ID;

import com.fenreren.microej.addonprocessor.console.AddonProcessorConsole;
import com.fenreren.microej.addonprocessor.listener.ClasspathChangedListener;
import com.fenreren.microej.addonprocessor.listener.NewProjectListener;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class AddonProcessorActivator extends AbstractUIPlugin implements IStartup {

	// The shared instance
	private static AddonProcessorActivator plugin;

	/**
	 * Assigned later on the display thread, so it stays null until that runnable has run, and for
	 * good if creating the console threw.
	 */
	private AddonProcessorConsole console;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Must be set before any logging, because every static log method goes through
		// getDefault().
		plugin = this;
		// The console is created asynchronously on the display thread, so start returns before it
		// exists.
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				try {
					console = new AddonProcessorConsole();
				} catch (RuntimeException e) {
					// The failure is logged, not rethrown, so the plug-in still starts and
					// getConsole() keeps returning null.
					logError("Errors occurred starting the Ivy console", e);
				}
			}
		});

		logInfo("AddonProcessor plug-in started");
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		logInfo("Stoping AddonProcessor plug-in...");

		// The console may still be null here if the async creation has not run yet or failed.
		if (console != null) {
			console.destroy();
		}

		// From here on getDefault() returns null, so any static log call throws
		// NullPointerException until the next start.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Registers one workspace resource listener and one Java element listener each time this is
	 * called.
	 */
	@Override
	public void earlyStartup() {
		// Start listening to workspace projects resource changes.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(new NewProjectListener());

		// Start listening to workspace projects classpath changes.
		JavaCore.addElementChangedListener(new ClasspathChangedListener());

	}

	/**
	 * Returns the shared instance.
	 *
	 */
	public static AddonProcessorActivator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path.
	 *
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Log the given message in the ADDON log file.
	 *
	 * @param status
	 *            The message to log.
	 */
	public static void log(IStatus status) {
		// Works only while the plug-in is started, because getDefault() is null before start and
		// after stop.
		getDefault().getLog().log(status);
	}

	/**
	 * Log the given message in the ADDON log file.
	 *
	 * @param severity
	 *            The severity of the message
	 * @param message
	 *            The message to log
	 * @param exception
	 *            The exception related to the log
	 */
	public static void log(int severity, String message, Throwable exception, Object... args) {
		// The message is a format string: a null message throws here, and a literal percent sign
		// must be written as %%.
		log(new Status(severity, PLUGIN_ID, 0, String.format(message, args), exception));
	}

	/**
	 * Log the given message in the ADDON log file.
	 *
	 * @param message
	 *            The message to log
	 * @param args
	 *            optional arguments (for printf formatting)
	 */
	public static void logInfo(String message, Object... args) {
		log(new Status(IStatus.INFO, PLUGIN_ID, 0, String.format(message, args), null));
	}

	/**
	 * Log the given message in the ADDON log file.
	 *
	 * @param message
	 *            The message to log
	 * @param args
	 *            optional arguments (for printf formatting)
	 */
	public static void logWarn(String message, Object... args) {
		// The cast binds the call to the Throwable overload, so this method does not call itself.
		logWarn(message, (Throwable) null, args);
	}

	/**
	 * Log a warning with exception stack trace in the ADDON log file.
	 *
	 * @param message
	 *            The message to log
	 * @param exception
	 *            The exception related to the warning
	 * @param args
	 *            optional arguments (for printf formatting)
	 */
	public static void logWarn(String message, Throwable exception, Object... args) {
		log(new Status(IStatus.WARNING, PLUGIN_ID, 0, String.format(message, args), exception));
	}

	/**
	 * Log the given error message in the ADDON log file.
	 *
	 * @param message
	 *            The message to log (may be null)
	 * @param args
	 *            optional arguments (for printf formatting)
	 */
	public static void logError(String message, Object... args) {
		logError(message, (Throwable) null, args);
	}

	/**
	 * Log the given message, with the exception in the ADDON log file.
	 *
	 * @param message
	 *            The message to log (may be null, then an empty message is logged)
	 * @param cause
	 *            The cause of the error (may be null)
	 * @param args
	 *            optional arguments (for printf formatting)
	 */
	public static void logError(String message, Throwable cause, Object... args) {
		// Unlike the other log methods, a null message is accepted here and logged as an empty
		// string.
		log(new Status(IStatus.ERROR, PLUGIN_ID, 0, message != null ? String.format(message, args) : "", cause));
	}

	/**
	 * Display the error in an error dialog.
	 *
	 * @param status
	 *            the error to display.
	 * @param message
	 *            the message of the error to display.
	 */
	public static void showErrorDialog(final IStatus status, final String message) {
		// Runs later on the UI thread, so this may be called from any thread and returns before
		// the dialog opens.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				Shell activerShell = window != null ? window.getShell() : null;
				ErrorDialog.openError(activerShell, "An error occurred", message, status);
			}
		});
	}

	public AddonProcessorConsole getConsole() {
		return console;
	}

}
