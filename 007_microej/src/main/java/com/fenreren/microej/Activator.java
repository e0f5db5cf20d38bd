package com.fenreren.microej;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Eclipse plugin activator for the plugin "com.fenreren.microej"
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.fenreren.microej";

	/** The current instance of the plugin */
	private static Activator plugin;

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
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
