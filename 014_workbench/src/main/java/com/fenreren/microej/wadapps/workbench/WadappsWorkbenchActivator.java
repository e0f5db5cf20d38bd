package com.fenreren.microej.wadapps.workbench;

import com.fenreren.microej.wadapps.workbench.internal.eclipse.listeners.ApplicationProjectClasspathChangedListener;
import com.fenreren.microej.wadapps.workbench.listener.LibrariesFoldersChangeListener;

import java.net.URL;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class WadappsWorkbenchActivator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.fenreren.microej.wadapps.workbench"; // NOSONAR This class doesn't need to be internationalized

	// The shared instance
	private static WadappsWorkbenchActivator plugin;

	private LibrariesFoldersChangeListener librariesFoldersChangeListener;

	private ApplicationProjectClasspathChangedListener classpathChangedListener;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The instance must be published before the log call below, because every log helper goes
		// through getDefault().
		plugin = this;

		logInfo("Wadapps Workbench started."); // NOSONAR This class doesn't need to be internationalized
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// Registered on every start so that libraries folder changes anywhere in the workspace
		// reach the listener.
		librariesFoldersChangeListener = new LibrariesFoldersChangeListener();
		workspace.addResourceChangeListener(librariesFoldersChangeListener);
		// Classpath changes of application projects (and of the projects they use) request a new check.
		classpathChangedListener = new ApplicationProjectClasspathChangedListener();
		JavaCore.addElementChangedListener(classpathChangedListener);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Logged before the shared instance is cleared; after that line any log call would throw
		// NullPointerException.
		logInfo("Wadapps Workbench stopping..."); // NOSONAR This class doesn't need to be internationalized
		if (librariesFoldersChangeListener != null) {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(librariesFoldersChangeListener);
			librariesFoldersChangeListener = null;
		}
		if (classpathChangedListener != null) {
			JavaCore.removeElementChangedListener(classpathChangedListener);
			classpathChangedListener = null;
		}
		plugin = null;
		super.stop(context);
	}

	/**
	 * The registry keys "project_decorator" and "wizard_decorator" are the names callers look
	 * these images up by. FileLocator.find returns null when an icon is not in the bundle.
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry reg) {
		Bundle bundle = getBundle();

		ImageDescriptor desc = null;
		IPath path = null;
		URL url = null;

		path = new Path("/icons/project_decorator.png");
		url = FileLocator.find(bundle, path, null);
		desc = ImageDescriptor.createFromURL(url);
		reg.put("project_decorator", desc);

		path = new Path("/icons/wizard_decorator.png");
		url = FileLocator.find(bundle, path, null);
		desc = ImageDescriptor.createFromURL(url);
		reg.put("wizard_decorator", desc);
	}

	/**
	 * Returns the name of the plug-in.
	 *
	 * @return The name of the plug-in.
	 */
	public static String getPluginFullName() {
		// Throws NullPointerException when the plug-in is not started or has been stopped. The
		// result is the symbolic name, a dash, then the bundle version.
		Bundle bundle = plugin.getBundle();
		return bundle.getSymbolicName() + "-" + bundle.getVersion();
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static WadappsWorkbenchActivator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Saves a status in the logs.
	 *
	 * @param status
	 *            The status.
	 */
	public static void log(IStatus status) {
		// Every log helper ends here, so logging fails with NullPointerException while the plug-in
		// is not active.
		getDefault().getLog().log(status);
	}

	/**
	 * Saves a status message in the logs.
	 *
	 * @param severity
	 *            The severity.
	 * @param message
	 *            The message to log.
	 * @param e
	 *            The Throwable.
	 */
	public static void log(int severity, String message, Throwable e) {
		// The status code is always IStatus.OK; only the severity varies between the helpers.
		log(new Status(severity, PLUGIN_ID, IStatus.OK, message, e));
	}

	/**
	 * Saves an info message in the logs.
	 *
	 * @param message
	 *            The message to log.
	 */
	public static void logInfo(String message) {
		log(new Status(IStatus.INFO, PLUGIN_ID, IStatus.OK, message, null));
	}

	/**
	 * Saves a warn message in the logs.
	 *
	 * @param message
	 *            The message to log.
	 */
	public static void logWarn(String message) {
		logWarn(message, null);
	}

	/**
	 * Saves a warn message in the logs.
	 *
	 * @param message
	 *            The message to log.
	 * @param e
	 *            The Throwable.
	 */
	public static void logWarn(String message, Throwable e) {
		log(new Status(IStatus.WARNING, PLUGIN_ID, IStatus.OK, message, e));
	}

	/**
	 * Saves an error message in the logs.
	 *
	 * @param message
	 *            The message to log.
	 */
	public static void logError(String message) {
		logError(message, null);
	}

	/**
	 * Saves an error message in the logs.
	 *
	 * @param message
	 *            The message to log.
	 * @param e
	 *            The Throwable.
	 */
	public static void logError(String message, Throwable e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, message, e));
	}

}
