/*
 * Feeds a JFace tree viewer with category pages. The top-level elements are the visible sub-pages
 * of the extension tab's model root page, and each page's children are its own visible sub-pages.
 * No parent is ever reported, and dispose and input changes do nothing because no state is kept.
 */
package com.fenreren.microej.workbench.std.launch.support;

import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.JPFExtensionRoot;
import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for MicroEJ launch tabs.
 *
 * Returns all visible CategoryPages of parent extension defined in JPF model
 */
public class CategoriesContentProvider implements ITreeContentProvider {

	/**
	 * Default constructor.
	 */
	public CategoriesContentProvider() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
	}

	@Override
	public Object[] getChildren(final Object element) {
		// The cast relies on every tree node having come from getVisibleSubCategoryPages, either
		// here or in getElements.
		CategoryPage category = (CategoryPage) element;
		return category.getVisibleSubCategoryPages();
	}

	@Override
	public Object getParent(final Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(final Object element) {
		CategoryPage category = (CategoryPage) element;
		if (category.getVisibleSubCategoryPages().length > 0) {
			return true;
		}
		return false;
	}

	@Override
	public Object[] getElements(final Object inputElement) {
		ExtensionTab tab = (ExtensionTab) inputElement;
		JPFExtensionRoot root = tab.extensionModelRoot;
		// A tab with no extension model root gets an empty array, so the tree shows no categories.
		if (root == null) {
			return new Object[0];
		}
		return root.rootCategoryPage.getVisibleSubCategoryPages();
	}

}
