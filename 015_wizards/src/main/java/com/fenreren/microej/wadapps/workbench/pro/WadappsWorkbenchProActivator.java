package com.fenreren.microej.wadapps.workbench.pro;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class WadappsWorkbenchProActivator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.fenreren.microej.wadapps.workbench.pro"; // NOSONAR This class doesn't need to be internationalized

	// The shared instance
	private static WadappsWorkbenchProActivator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * The registry key "wizard_decorator" is the name the wizards look the banner image up by.
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry reg) {
		reg.put("wizard_decorator", ImageDescriptor.createFromURL(FileLocator.find(getBundle(), new Path("/icons/wizard_decorator.png"), null))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static WadappsWorkbenchProActivator getDefault() {
		return plugin;
	}
}
