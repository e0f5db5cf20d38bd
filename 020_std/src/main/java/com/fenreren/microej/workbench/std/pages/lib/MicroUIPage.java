/*
 * Defines the MicroUI category page and attaches it through Page2 to LibPage, whose own group is
 * forced empty when the page is built. The page adds no options of its own, because its group
 * holds no content.
 */
package com.fenreren.microej.workbench.std.pages.lib;

import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.LibPage;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.pages.MicroUIFontMessages;

/**
 * Categories Markup
 * 
 */
public class MicroUIPage extends Page2 {
	public MicroUIPage() {
		super(LibPage.class);
		Table.get(LibPage.class).forceEmptyGroup();
	}

	@Override
	protected String getCategoryPageName() {
		return MicroUIFontMessages.CategoryMicroUI;
	}


	@Override
	protected Group getCategoryPageGroup() {
		return new Group(new PageContent[] {}, 1);
	}
}
