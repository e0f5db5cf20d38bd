package com.fenreren.microej.workbench.extension;

/**
 * <p>
 * Common extension interface. Each extension provides a dedicated root page.
 */
public interface Extension {

	/**
	 * Gets the pages of this extension.
	 *
	 * @return the pages of this extension, or <code>null</code> if this extension does not define any page.
	 */
	Page[] getPages();

}
