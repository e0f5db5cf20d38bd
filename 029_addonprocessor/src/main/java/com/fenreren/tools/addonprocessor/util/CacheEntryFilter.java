package com.fenreren.tools.addonprocessor.util;

import java.io.File;

import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * Filters cache entries, i.e. files present in the given cache folder.
 */
public class CacheEntryFilter implements IOFileFilter {

	/**
	 * The cache folder.
	 */
	private final File _cacheDir;

	/**
	 * Creates a new instance, with the given cache folder.
	 * 
	 * @param cacheDir
	 */
	public CacheEntryFilter(File cacheDir) {
		super();
		_cacheDir = cacheDir;
	}

	@Override
	public boolean accept(File file) {
		return matches(file);
	}

	@Override
	public boolean accept(File dir, String name) {
		return matches(new File(dir, name));
	}

	/**
	 * Accepts only direct children of the cache folder. Deeper entries, and paths without a
	 * parent, are rejected. File.equals compares the pathnames as given, without resolving them.
	 */
	private boolean matches(File file) {
		File parentFile = file.getParentFile();
		if (parentFile == null) {
			return false;
		}
		return parentFile.equals(_cacheDir);
	}
}
