package com.fenreren.microej.workbench.pro;

import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;
import com.fenreren.microej.workbench.pro.support.WorkspaceJavaAPIsUpdater;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.WorkbenchVersion;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

/**
 * Eclipse plugin activator for the plugin "com.fenreren.microej.workbench.pro"
 */
public class Activator extends AbstractUIPlugin implements BundleListener {
	// ------------------------------------------------------------------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------------------------------------------------------------------

	public static final String PLUGIN_ID = "com.fenreren.microej.workbench.pro";

	// ------------------------------------------------------------------------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------------------------------------------------------------------------

	/** The current instance of the plugin */
	private static Activator plugin;

	/** The current instance of the framework context */
	private static BundleContext context;

	/** The workspace root */
	private static IWorkspaceRoot workspaceRoot;

	/** The version of the plugin "com.fenreren.microej.workbench.pro", read lazily from the bundle headers */
	public WorkbenchVersion version;

	// ------------------------------------------------------------------------------------------------------------------------------
	// Construction
	// ------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		Activator.context = context;
		// The pro startup needs the std plugin to be active. If it is not active yet, startIntern
		// is deferred to bundleChanged, which waits for its STARTED event.
		if (com.fenreren.microej.workbench.std.Activator.getDefault().getBundle().getState() == Bundle.ACTIVE) {
			this.startIntern();
		} else {
			context.addBundleListener(this);
		}
	}


	/**
	 * Runs only once the std plugin is active. It creates the JPF projects manager singleton and
	 * then synchronizes the Java API libraries.
	 */
	private void startIntern() {
		JPFProjectsManager.getJpfProjectsManager();

		//synchronize the Java API libraries
		new WorkspaceJavaAPIsUpdater();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The manager is stopped before the static plugin and context are cleared. This goes
		// through the same singleton accessor that startIntern uses.
		JPFProjectsManager.getJpfProjectsManager().stop();
		plugin = null;
		Activator.context = null;
		super.stop(context);
	}

	// ------------------------------------------------------------------------------------------------------------------------------
	// Accessor
	// ------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Returns the current plugin instance
	 * 
	 * @return the current plugin instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	public static String getCompleteName() {
		// Builds PLUGIN_ID, a dash, then the version's string form. getDefault() is null before
		// start and after stop.
		return PLUGIN_ID + '-' + getDefault().getVersion();
	}

	/**
	 * Bundle-Version is parsed on the first call and cached in the field. This is not
	 * synchronized, so concurrent first calls may each parse it.
	 */
	public WorkbenchVersion getVersion() {
		if (version != null) {
			return version;
		}

		String fullVersion = this.getBundle().getHeaders().get("Bundle-Version");
		try {
			return (version = new WorkbenchVersion(fullVersion));
		} catch (InvalidVersionException iv) {
			// A malformed Bundle-Version is rethrown unchecked, so callers such as getCompleteName
			// need no throws clause.
			throw new RuntimeException(iv);
		}
	}

	/**
	 * Resolved on the first call and kept for the life of the class, including after stop.
	 */
	public static IWorkspaceRoot getWorkspaceRoot() {
		if (workspaceRoot == null) {
			workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		}
		return workspaceRoot;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path.
	 * Returns <code>null</code> if the path is invalid.
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Log an exception into the platform log file.
	 * 
	 * @param message
	 *            the message explaining the error (cannot be null)
	 * @param ex
	 *            the Exception containing the stack trace to add in the log file. (cannot be null)
	 */
	public static void log(String message, Throwable ex) {
		PluginToolBox.log(plugin, PLUGIN_ID, message, ex);
	}

	/**
	 * Log an exception into the platform log file.
	 * 
	 * @param ex
	 *            the Exception containing the stack trace to add in the log file. (cannot be null)
	 */
	public static void log(Throwable ex) {
		PluginToolBox.log(plugin, PLUGIN_ID, ex);
	}

	/**
	 * @param message
	 *            the message associated with the status
	 * @param warning
	 *            whether the status is a warning.
	 * @return an <code>IStatus</code> that wraps the specified message.
	 */
	public static IStatus status(String message, boolean warning) {
		return PluginToolBox.status(PLUGIN_ID, message, warning);
	}

	@Override
	public void bundleChanged(BundleEvent event) {
		// Only the STARTED event of the std plugin bundle triggers startIntern. The listener is
		// removed right after, so startIntern runs once through this path.
		if ((event.getType() == BundleEvent.STARTED) && (event.getBundle() == com.fenreren.microej.workbench.std.Activator.getDefault().getBundle())) {
			this.startIntern();
			context.removeBundleListener(this);
		}

	}

}
