package com.fenreren.microej.workbench.ext;

import com.fenreren.microej.workbench.std.ext.JPFExtensionAPI;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.JPFExtensionRoot;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;

import java.util.Hashtable;

/**
 * Root of the pages of an extension: it creates the pages {@link #Table}, registers itself under
 * MainPage.class (the super page of every page whose super page cannot be created), then lets the
 * extension add its pages. The launch tab shows the page tree given by {@link #getExtensionTab()}.
 */
public abstract class MainPage extends Page2 implements JPFExtensionAPI {

	/**
	 * The last main page created.
	 */
	public static MainPage MainPage;

	public MainPage() {
		super(null);
		Table = new Hashtable<Class<? extends Page2>, Page2>();
		Table.put(MainPage.class, this);
		MainPage = this;
		addPages();
	}

	/**
	 * Creates and adds the pages of the extension.
	 */
	public abstract void addPages();

	/**
	 * @return the header of the properties built from the platform (empty by default)
	 */
	public String getPropertyHeader() {
		return "";
	}

	/**
	 * The main page is the root page: empty name, no content.
	 */
	@Override
	protected String getCategoryPageName() {
		return "";
	}

	@Override
	protected Group getCategoryPageGroup() {
		return new Group(new PageContent[] {}, 1);
	}

	@Override
	public JPFExtensionRoot getExtensionTab() {
		CategoryPage root = buildCategoryPage();
		finalizeCategoryPage();
		return new JPFExtensionRoot(root);
	}
}
