package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IOptionValueProvider;

/**
 * Root element of the JPF configuration tree.
 *
 */
public class JPFExtensionRoot {

	/**
	 * Root category page
	 */
	public CategoryPage rootCategoryPage;

	/**
	 * Constructor
	 *
	 * @param rootSubContent
	 *            Category pages. An empty array should be provided if no
	 *            category is needed
	 */
	public JPFExtensionRoot(CategoryPage rootSubContent) {
		super();
		this.rootCategoryPage = rootSubContent;
	}

	/**
	 * Initialize contents of this tab with the configuration
	 *
	 * @param tab
	 *            Tab
	 * @param optionValueProvider
	 *            Provide value of options
	 */
	public void initializeFrom(final ExtensionTab tab,
			IOptionValueProvider optionValueProvider) {
		// Only what is reachable from the root page is initialized. rootCategoryPage must be
		// non-null.
		this.rootCategoryPage.initializeFrom(tab, optionValueProvider);
	}
}
