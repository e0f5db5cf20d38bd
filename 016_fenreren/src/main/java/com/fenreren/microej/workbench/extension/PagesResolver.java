package com.fenreren.microej.workbench.extension;

/**
 * Resolves the pages of extensions.
 */
public interface PagesResolver {

	/**
	 * Gets the page having the requested name.
	 *
	 * @param name
	 *            name page to return
	 * @return the page or <code>null</code> if not found
	 */
	Page getPage(String name);

}
