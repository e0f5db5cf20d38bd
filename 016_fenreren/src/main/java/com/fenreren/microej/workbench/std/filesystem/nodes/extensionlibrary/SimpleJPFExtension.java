package com.fenreren.microej.workbench.std.filesystem.nodes.extensionlibrary;

import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.ext.JPFExtensionAPI;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.JPFExtensionRoot;

import java.util.ArrayList;
import java.util.List;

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
 */
public class SimpleJPFExtension implements JPFExtensionAPI {

	private final ClassLoader classLoader;
	private final List<Extension> extensions;

	public SimpleJPFExtension(ClassLoader classLoader,
			List<Extension> extensions) {
		super();
		this.classLoader = classLoader;
		this.extensions = extensions;
	}

	@Override
	public JPFExtensionRoot getExtensionTab() {

		// The calling thread's context class loader is switched to classLoader and is restored
		// afterwards.
		ClassLoader previousClassLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(classLoader);
		try {

			PagesTree pagesTree = new PagesTree();
			for (Extension extension : extensions) {
				Page[] pages = extension.getPages();
				// Extensions without pages are skipped.
				if (pages == null) {
					continue;
				}
				for (Page page : pages) {
					PageNode pageNode = pagesTree.getPageNode(page.getClass()
							.getName());
					// A page class already in the tree is skipped, including one created earlier as a
					// parent. Only the first instance of each class is used.
					if (pageNode == null) {
						PageNode.createPageNode(page, pagesTree, classLoader);
					}
				}
			}

			List<PageNode> roots = pagesTree.getRoots();
			List<CategoryPage> rootPagesList = new ArrayList<CategoryPage>(
					roots.size());
			for (PageNode pageNode : roots) {
				// Each root builds into its own new list, so same-named roots are not merged at the
				// top level.
				rootPagesList.add(pageNode.buildCategoryPage(new ArrayList<CategoryPage>()));
			}

			// All root pages are wrapped in one outer page.
			CategoryPage outputPage = new CategoryPage(rootPagesList
					.toArray(new CategoryPage[rootPagesList.size()]));
			// Finalizing needs every category page built first, since finalizePage uses the one set by
			// buildCategoryPage.
			for (PageNode pageNode : roots) {
				pageNode.finalizePage(pagesTree);
			}

			return new JPFExtensionRoot(outputPage);
		} finally {
			Thread.currentThread().setContextClassLoader(previousClassLoader);
		}
	}

	@Override
	public void close() {
		if (extensions != null) {
			for (Extension extension : extensions) {
				if (extension != null) {
					// Each extension's own loader is closed first, and the shared loader last.
					MicroEJArchitecture.close(extension.getClass().getClassLoader());
				}
			}
		}
		MicroEJArchitecture.close(classLoader);
	}

}
