/*
 * Libraries category page placed under the main page; its group is the default one built with the
 * libraries label, and this class adds no options itself.
 */
package com.fenreren.microej.workbench.ext.pages;

import com.fenreren.microej.workbench.ext.MainPage;
import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.lib.LibMessages;
import com.fenreren.microej.workbench.std.launch.ext.Group;

/**
 * Libraries category: the super page of the library pages.
 */
public class LibPage extends Page2 {

	public LibPage() {
		super(MainPage.class);
	}

	@Override
	protected String getCategoryPageName() {
		return LibMessages.CategoryLibraries;
	}

	@Override
	protected Group getCategoryPageGroup() {
		return buildDefaultGroup(LibMessages.LabelLibraries);
	}
}
