package com.fenreren.microej.addonprocessor.properties;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Values of the PDE build Ant properties (eclipse.pdebuild.home, .scripts, .templates) from the
 * installed bundle org.eclipse.pde.build, read from its file location.
 */
public class PDEPropertiesFix {

	public static final PDEPropertiesFix INSTANCE = new PDEPropertiesFix();

	private static final String PDE_BUILD_BUNDLE = "org.eclipse.pde.build"; //$NON-NLS-1$

	private PDEPropertiesFix() {
	}

	/**
	 * Returns the value of the given PDE build property.
	 *
	 * @param name
	 *            the property name
	 * @return its value, or <code>null</code> when the property is not a PDE build one or the PDE
	 *         build bundle is not installed
	 */
	public String getAntPropertyValue(String name) {
		Bundle bundle = Platform.getBundle(PDE_BUILD_BUNDLE);
		if (bundle == null) {
			return null;
		}
		File home;
		try {
			URL root = FileLocator.toFileURL(bundle.getEntry("/")); //$NON-NLS-1$
			home = new File(root.getPath());
		} catch (IOException e) {
			return null;
		}
		switch (name) {
		case "eclipse.pdebuild.home": //$NON-NLS-1$
			return home.getAbsolutePath();
		case "eclipse.pdebuild.scripts": //$NON-NLS-1$
			return new File(home, "scripts").getAbsolutePath(); //$NON-NLS-1$
		case "eclipse.pdebuild.templates": //$NON-NLS-1$
			return new File(home, "templates").getAbsolutePath(); //$NON-NLS-1$
		default:
			return null;
		}
	}
}
