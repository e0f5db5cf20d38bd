package com.fenreren.microej.workbench.std.filesystem.nodes.extensionlibrary;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelOption;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.expr.BinaryExpression;
import com.fenreren.microej.workbench.std.launch.ext.expr.BooleanConstant;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.tools.ListToolBox;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the page tree, keyed by id, linking a Page to the CategoryPage built for it.
 */
public class PageNode {

	private String id;
	private Page page;
	private List<PageNode> subPages;
	private CategoryPage categoryPage;

	public PageNode(String id, Page page) {
		this.id = id;
		this.page = page;
		this.subPages = new ArrayList<PageNode>();
	}

	public Page getPage() {
		return this.page;
	}

	/**
	 * @param page the page to wrap
	 * @param pagesTree the tree to register the node into
	 * @param classLoader the loader used to instantiate missing parent pages
	 * @return the created node
	 */
	public static PageNode createPageNode(Page page, PagesTree pagesTree,
			ClassLoader classLoader) {
		// The id is the page's class name. This matches how parents are looked up and loaded by
		// name at 753.
		return createPageNode(page.getClass().getName(), page, pagesTree,
				classLoader);
	}

	private static PageNode createPageNode(String id, PagesTree pagesTree,
			ClassLoader classLoader) {
		try {
			// Parent pages are instantiated by their no-argument constructor from classLoader. Any
			// failure is logged and yields null, leaving the child in the tree but attached to no
			// parent and not a root.
			Page page = (Page) classLoader.loadClass(id).newInstance();
			return createPageNode(id, page, pagesTree, classLoader);
		} catch (Throwable e) {
			Activator.log(e);
			return null;
		}
	}

	/**
	 * @param id the page id
	 * @param page the page to wrap
	 * @param pagesTree the tree to register the node into
	 * @param classLoader the loader used to instantiate missing parent pages
	 * @return the created node
	 */
	private static PageNode createPageNode(String id, Page page,
			PagesTree pagesTree, ClassLoader classLoader) {
		PageNode pageNode = new PageNode(id, page);
		// The node is registered before its parent is resolved. If parents refer back in a cycle,
		// the lookup at 774 finds the node and the recursion stops.
		pagesTree.putPageNode(id, pageNode);
		String parentPageId = page.getParent();
		if (parentPageId != null) {
			PageNode parent = pagesTree.getPageNode(parentPageId);
			if (parent == null) {
				// Parent not seen yet: create it
				parent = createPageNode(parentPageId, pagesTree, classLoader);
			}
			if (parent != null) {
				parent.addSubPage(pageNode);
			}
		} else {
			// Pages without a parent id become roots.
			pagesTree.getRoots().add(pageNode);
		}
		return pageNode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PageNode) {
			// Equality depends on the id only.
			return id.equals(((PageNode) obj).id);
		} else {
			return false;
		}
	}

	/**
	 * @param pageNode the sub page to add
	 */
	public void addSubPage(PageNode pageNode) {
		subPages.add(pageNode);
	}

	/**
	 * Finalizes the page and sets the enable condition of its category page, recursively.
	 */
	public void finalizePage(PagesResolver pagesResolver) {
		// buildCategoryPage must have run first; categoryPage is null until then.
		page.finalize(pagesResolver);

		Expression expression = page.getVisibility();
		// Only content-less pages get a description label and a visibility derived from their
		// children.
		if (categoryPage.pageContent == null) {
			// There is no content
			Description description = page.getDescription();
			if (description != null) {
				ToStringGenerator toStringGenerator = new ToStringGenerator();
				description.visitUsing(toStringGenerator);
				categoryPage.pageContent = new Group(
								new PageContent[] { new LabelOption(
										toStringGenerator.toString()) },
								1);
			}
			if (expression == null) {
				// Make Visible condition equal to child one.
				// If ALL visibility of children are FALSE then hide page
				expression = BooleanConstant.FALSE;
				for (PageNode subPage : subPages) {
					Expression subExpression = subPage.page.getVisibility();
					if (subExpression != null) {
						expression = new BinaryExpression(
								4, expression,
								subExpression);
					} else {
						// unknown visibility
						// Always visible
						expression = null;
						break;
					}
				}
			}
		}
		// A null expression is passed as is.
		this.categoryPage.setEnableCondition(expression);

		// Children are finalized after this page, so the visibility read from them above precedes
		// their own finalize call.
		for (PageNode subPage : subPages) {
			subPage.finalizePage(pagesResolver);
		}
	}

	/**
	 * @param pagesList the sibling pages, completed if no page has the same name
	 * @return the category page built or merged for this node
	 */
	public CategoryPage buildCategoryPage(List<CategoryPage> pagesList) {

		final String name = page.getName();
		CategoryPage currentCategoryPage = null;
		// A sibling with the same name is reused and receives this page's content, so same-named
		// pages from different nodes merge.
		for (CategoryPage categoryPage : pagesList) {
			if (name.equals(categoryPage.name)) {
				currentCategoryPage = categoryPage;
				break;
			}
		}
		final PageContent content = page.getContent();
		if (currentCategoryPage == null) {
			currentCategoryPage = new CategoryPage(name, content);
			currentCategoryPage.setDescription(page.getDescription());
			pagesList.add(currentCategoryPage);
		} else {
			currentCategoryPage.appendContent(content);
		}
		List<CategoryPage> subPagesList = new ArrayList<CategoryPage>(
				subPages.size());
		// Existing sub pages are kept first. This node's children are then built or merged into
		// that list.
		ListToolBox.concatIn(subPagesList,
				currentCategoryPage.subCategoryPages);
		for (PageNode pageNode : subPages) {
			pageNode.buildCategoryPage(subPagesList);
		}
		currentCategoryPage.subCategoryPages = subPagesList
				.toArray(new CategoryPage[subPagesList.size()]);

		// Kept for finalizePage. When merged into an existing page, several nodes share the same
		// category page.
		categoryPage = currentCategoryPage;

		return currentCategoryPage;
	}

}
