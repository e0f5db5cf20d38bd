package com.fenreren.microej.workbench.std.ext;

import com.fenreren.microej.workbench.std.launch.ext.JPFExtensionRoot;

/**
 * All JPF extensions must implement this optional interface for the custom tab of the launcher.
 */
@Deprecated
public interface JPFExtensionAPI {
	/**
	 * Returns this extension's tab. This method is called when the container is showing the tab. The returned tab will be
	 * disposed when the container is disposed.
	 *
	 */
	public JPFExtensionRoot getExtensionTab();

	/**
	 * This methods is called when the launcher has been disposed.
	 */
	public default void close() {

	}
}
