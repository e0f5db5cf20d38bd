package com.fenreren.tools.addonprocessor;

import com.fenreren.tools.addonprocessor.util.CacheEntryFilter;
import com.fenreren.tools.addonprocessor.util.FileToolBox;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * This class allows the creation and usage of a cache for temporary data.<br/>
 */
public class FileCache {

	/**
	 * The folder of the cache.
	 */
	private final File _cacheDir;

	/**
	 * The map for file shortcuts.
	 */
	private final Map<String, File> _cache;

	/**
	 * The filter chooses which files found in the cache directory at startup become cache entries.
	 */
	private final CacheEntryFilter _filter;

	/**
	 * Initialize a new cache.
	 * 
	 * @param cacheDir
	 *            the cache folder.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	public FileCache(File cacheDir) throws IllegalArgumentException, IOException {
		_cacheDir = cacheDir;
		_cache = new HashMap<>();
		_filter = new CacheEntryFilter(_cacheDir);
		// Entries already on disk are loaded here, so the cache survives between instances that
		// use the same directory.
		initCache();
	}

	/**
	 * Store a File object into the cache.<br/>
	 * If the file already exists, it will be overwritten.<br/>
	 * The cached entry will be associated with {@link String}.
	 * 
	 * @param key
	 *            the key to associate with the new cached File.
	 * @param value
	 *            the File to be copied into the cache.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	public void store(String key, File value) throws IOException {
		// An existing entry is deleted from disk first, so no stale files remain in a replaced
		// directory.
		if (exists(key)) {
			remove(key);
		}
		// Anything that is not a regular file, a missing path included, goes through the directory
		// copy.
		if (value.isFile()) {
			storeFile(key, value);
		} else {
			storeDirectory(key, value);
		}
	}

	/**
	 * Store a new file into the cache.<br/>
	 * If the file already exists, it will be overwritten.<br/>
	 * 
	 * @param key
	 *            the key to associate with the new cached File.
	 * @return the newly created file in the cache.
	 * @throws IOException
	 *             when there's an error occur when creating the new file.
	 */
	public File storeFile(String key) throws IOException {
		return createEmptyCachedFile(key, true);
	}

	/**
	 * Store a new directory into the cache.<br/>
	 * If the file already exists, it will be overwritten.<br/>
	 * 
	 * @param key
	 *            the key to associate with the new cached File.
	 * @return the newly created file in the cache.
	 * @throws IOException
	 *             when there's an error occur when creating the new file.
	 */
	public File storeDirectory(String key) throws IOException {
		return createEmptyCachedFile(key, false);
	}

	/**
	 * Remove an entry from the cache.
	 * 
	 * @param key
	 *            the key of the entry to be discarded from the cache.
	 * @throws IOException
	 *             when there's an error occur when deleting the directory or file.
	 */
	public void remove(String key) throws IOException {
		if (exists(key)) {
			File cachedFile = get(key);
			if (cachedFile.isFile()) {
				cachedFile.delete();
			} else {
				FileUtils.deleteDirectory(cachedFile);
			}
			// The key is dropped only after the deletion succeeds; if deleting throws, the entry
			// stays registered.
			_cache.remove(key);
		}
	}

	/**
	 * Empty the cache, but keep the related cache directory.
	 * 
	 * @throws IOException
	 *             when there's an error occur when deleting the directories or files.
	 */
	public void clear() throws IOException {
		// Iterate over a copy, since remove() modifies the map
		Set<String> keys = new HashSet<>(_cache.keySet());
		for (String key : keys) {
			remove(key);
		}
	}

	/**
	 * Return the cache directory.<br/>
	 * This directory will contain all files and folders stored in the cache.
	 * 
	 * @return the cache directory.
	 */
	public File getCacheDirectory() {
		return _cacheDir;
	}

	/**
	 * Indicate whether a specific key exists in the cache.<br/>
	 * If the key exists, the associated {@link File} object must exist in the cache folders.
	 * 
	 * @param key
	 *            the key to test.
	 * @return {@code true} if the key exists, {@code false} otherwise.
	 */
	public boolean exists(String key) {
		// Only the in-memory map is checked; a file deleted from disk behind the cache still
		// counts as present.
		return _cache.containsKey(key);
	}

	/**
	 * Return the {@link File} object associated to the key.<br/>
	 * 
	 * @param key
	 *            the key in the cache.
	 * @return The cached file if existing, {@code null} otherwise.
	 */
	public File get(String key) {
		return _cache.get(key);
	}

	/**
	 * Return the length of the cache **disk** usage.
	 * 
	 * @return the used size of the cache.
	 */
	public long getCacheSize() {
		return FileUtils.sizeOfDirectory(_cacheDir);
	}

	/**
	 * Initialize the cache folder.
	 */
	private void initCache() throws IllegalArgumentException, IOException {
		// A path that exists as a regular file cannot hold the cache and is rejected.
		if (_cacheDir.exists() && !_cacheDir.isDirectory()) {
			throw new IllegalArgumentException(
					String.format("Invalid cache directory ('%s' is a file)", _cacheDir.getAbsolutePath()));
		}
		if (!_cacheDir.exists()) {
			FileToolBox.createDir(_cacheDir);
		}
		Collection<File> foundEntries = FileUtils.listFilesAndDirs(_cacheDir, _filter, _filter);
		for (File entry : foundEntries) {
			// Entries are keyed by file name, matching how entries are created under the cache
			// directory. A key that contains a path separator is not found again after a reload.
			_cache.put(entry.getName(), entry);
		}
	}

	// ALL COPIES /////////////////////////////////////////////////////////////////////////////

	/**
	 * Store a new {@link File} into the cache.<br/>
	 * The current file is copied in the cache directory.<br/>
	 * The cache directory is updated with a new entry for this file.
	 * 
	 * @param file
	 *            the file to store into the cache.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	private void storeFile(String key, File file) throws IOException {
		File cachedFile = new File(_cacheDir, key);
		// The last-modified date of the source is kept on the copy.
		FileUtils.copyFile(file, cachedFile, true);
		_cache.put(key, cachedFile);
	}

	/**
	 * Store a new {@link File} into the cache.<br/>
	 * The current directory is copied in the cache directory.<br/>
	 * The cache directory is updated with a new entry for this directory.
	 * 
	 * @param directory
	 *            the directory to store into the cache.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	private void storeDirectory(String key, File directory) throws IOException {
		File cachedDirectory = new File(_cacheDir, key);
		FileUtils.copyDirectory(directory, cachedDirectory, true);
		_cache.put(key, cachedDirectory);
	}

	/**
	 * Create an empty file or a directory in the cache with a provided key.
	 *
	 * @param key
	 *            the key to associate with the new cached File.
	 * @param isFile
	 *            indicate if the new entry is a file or a directory. If {@code true}, a file is created. If
	 *            {@code false}, a directory is created.
	 * @return a new File (or a directory) with the correct name in the cache.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	private File createEmptyCachedFile(String key, boolean isFile) throws IOException {
		// Removing first makes sure a new directory starts empty, not merged with old content.
		if (exists(key)) {
			remove(key);
		}
		File cachedFile = new File(_cacheDir, key);
		if (isFile) {
			cachedFile.createNewFile();
		} else {
			cachedFile.mkdirs();
		}
		_cache.put(key, cachedFile);
		return cachedFile;
	}
}
