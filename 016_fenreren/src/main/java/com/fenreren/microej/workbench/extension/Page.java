package com.fenreren.microej.workbench.extension;

import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;

/**
 * Abstract extension page.
 */
public interface Page {

	/**
	 * Gets the name of this page. Name must be unique.
	 *
	 * @return the name. Can not be <code>null</code>.
	 */
	String getName();

	/**
	 * Gets the name of this page parent. A page with a <code>null</code> parent name like root page.
	 *
	 * @return the name. Can not be <code>null</code>.
	 */
	String getParent();

	/**
	 * Gets the description to display in tree.
	 *
	 * @return the description or <code>null</code> to use name.
	 */
	Description getDescription();

	/**
	 * Gets the content of this page.
	 *
	 * @return the content or <code>null</code> is this page is a folder.
	 */
	PageContent getContent();

	/**
	 * Finalizes this node.
	 *
	 * @param pagesResolver
	 *            can be used to get other pages.
	 */
	void finalize(PagesResolver pagesResolver);

	/**
	 * Gets the condition to display this page.
	 *
	 * @return the node visibility condition or <code>null</code> to always display this page.
	 */
	Expression getVisibility();

}
