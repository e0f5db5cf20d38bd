package com.fenreren.microej.workbench.std.tools;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * A specific class loader that redirects the native library search to the
 * directory given by the <code>microej.library.path</code> system property.
 */
public class ExternalJarClassLoader extends URLClassLoader {
	
	/**
	 * Install an ExternalJarClassLoader for loading use with given URLs
	 *
	 * @param urls the URLs
	 * @param parent the parent class loader
	 */
	public ExternalJarClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	/**
	 * Install an ExternalJarClassLoader for loading use with given URLs
	 *
	 * @param urls the URLs
	 */
	public ExternalJarClassLoader(URL[] urls) {
		super(urls);
	}

	/*
	 * @see java.lang.ClassLoader#findLibrary(java.lang.String)
	 */
	@Override
	protected String findLibrary(String libname) {
		// Native libraries are looked up only in this property's directory. Returning null lets
		// the JVM search its default library path.
		String libraryPath = System.getProperty("microej.library.path"); //$NON-NLS-1$
		if (libraryPath == null) {
			return null;
		}
		// mapLibraryName adds the platform's prefix and suffix, e.g. "foo" becomes "libfoo.so" on
		// Linux or "foo.dll" on Windows.
		File file = new File(libraryPath, System.mapLibraryName(libname));
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		return null;
	}
}
