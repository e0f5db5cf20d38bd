package com.fenreren.microej.workbench.std.filesystem.nodes.extensionlibrary;

import com.fenreren.microej.workbench.std.ext.JPFExtensionAPI;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.JPFExtensionRoot;

import java.util.ArrayList;

/**
 * An extension which can contains other extensions.
 * 
 * Extensions tab are intricated into pageContent of each page.
 * 
 * E.g. : <br>
 * First extension (already existing) :<br>
 * <code>
 * root (tab) 
 * 		pageA (group child with content A)
 * 			pageB (group child with content B)
 * 				pageC (group child with content C)
 * 				pageD (group child with content D)
 * 					pageE (group child with content H)
 * </code><br>
 * Second extension :<br>
 * <code>
 * root (tab) 
 * 		pageA (group child with content A2)
 *  		pageF (group child with content H)
 *  			pageG (group child with content G)
 *  				pageH (group child with content H2)
 * </code><br>
 * Possible output 1 : <br>
 * <code>
 * root (tab) 
 * 		pageA (group child with content A,A2)
 * 			pageB (group child with content B)
 * 				pageC (group child with content C)
 *  			pageD (group child with content D)
 * 					pageE (group child with content E)
 * </code>
 * <code>
 * root (tab) 
 *    pageF (group child with content F)
 *       pageG (group child with content G)
 *  			pageH (group child with content H)
 * </code><br>
 * Possible output 2 :<br>
 * <code>
 * root (tab) 
 * 		pageA (group child with content A,A2)
 * 			pageB (group child with content B)
 * 				pageC (group child with content C)
 *  			pageD (group child with content D)
 * 					pageE (group child with content E)
 *  				pageF (group child with content F)
 *       				pageG (group child with content G)
 *  						pageH (group child with content H)
 * </code><br>
 *
 * @deprecated
 */
@Deprecated
public class CompositeExtensionAPI implements JPFExtensionAPI {

	private final JPFExtensionAPI[] elements;

	public CompositeExtensionAPI(JPFExtensionAPI[] elements) {
		super();
		this.elements = elements;
	}

	@Override
	public JPFExtensionRoot getExtensionTab() {
		ArrayList<JPFExtensionRoot> extensionTabsVect = new ArrayList<JPFExtensionRoot>();
		int nbElements = elements.length;
		// Runs i from 0 to nbElements - 1. Elements whose tab is null are left out of the merge.
		for (int i = -1; ++i < nbElements;) {
			JPFExtensionRoot root = elements[i].getExtensionTab();
			if (root != null) {
				extensionTabsVect.add(root);
			}
		}
		int nbExtensions = extensionTabsVect.size();
		// With no tab the result is null. A single tab is returned as is, without merging.
		if (nbExtensions == 0) {
			return null;
		} else if (nbExtensions == 1) {
			return extensionTabsVect.get(0);
		} else {
			JPFExtensionRoot[] extensions = new JPFExtensionRoot[nbExtensions];
			extensionTabsVect.toArray(extensions);
			// The first tab is the base and is modified in place. Later tabs are merged into it in
			// element order.
			CategoryPage base = extensions[0].rootCategoryPage;
			// Starts at index 1 because index 0 is the base.
			for (int i = 0; ++i < nbExtensions;) {
				CategoryPage derivatedPage = extensions[i].rootCategoryPage;
				merge(base, derivatedPage);
			}
			return extensions[0];
		}
	}

	/**
	 * Sub pages are matched by name and merged recursively. Unmatched ones are appended as the
	 * same objects, not copies. Because pages is re-read for each sub page, an appended page can
	 * absorb a later same-named one.
	 */
	private void merge(CategoryPage base, CategoryPage pageToMerge) {
		CategoryPage[] subCategoriesPagesToMerge = pageToMerge.subCategoryPages;
		nextCategoryPage: for (int i = -1, nbCategories = subCategoriesPagesToMerge.length; ++i < nbCategories;) {
			CategoryPage subPageToMerge = subCategoriesPagesToMerge[i];
			String name = subPageToMerge.name;
			CategoryPage[] pages = base.subCategoryPages;
			int nbPages = pages.length;
			// Searches from the end, so the last same-named page in base is the one merged into.
			for (int j = nbPages; --j >= 0;) {
				CategoryPage page = pages[j];
				if (page.name.equals(name)) {
					merge(page, subPageToMerge);
					continue nextCategoryPage;
				}
			}
			// no page with the same name: append it
			CategoryPage[] pagesBefore = pages;
			// The array grows by exactly one slot per appended page.
			pages = new CategoryPage[nbPages + 1];
			base.subCategoryPages = pages;
			System.arraycopy(pagesBefore, 0, pages, 0, nbPages);
			pages[nbPages] = subPageToMerge;
		}
		// The content is appended only after all sub pages are handled.
		base.appendContent(pageToMerge.pageContent);
	}

	@Override
	public void close() {
		// Null elements are skipped; the others are closed in array order.
		if (elements != null) {
			for (JPFExtensionAPI element : elements) {
				if (element != null) {
					element.close();
				}
			}
		}

	}

}
