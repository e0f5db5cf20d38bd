/*
 * Declares a MicroUI category page whose own group is empty. It passes LibPage.class to Page2 and
 * calls forceEmptyGroup on Table's LibPage entry; ImagePage passes this class to its own super
 * constructor.
 */
package com.fenreren.microej.workbench.std.pages.lib;

import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.LibPage;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.pages.MicroUIImageMessages;

public class MicroUIPage extends Page2
{
	public MicroUIPage()
	{
		super(LibPage.class);
		Table.get(LibPage.class).forceEmptyGroup();
	}
	
	@Override
	protected String getCategoryPageName()
	{
		return MicroUIImageMessages.CategoryMicroUI;
	}
	
	@Override
	protected Group getCategoryPageGroup()
	{
		return new Group(new PageContent[] {},1);
	}
	
}
