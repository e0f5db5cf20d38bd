/*
 * Builds the touch screen category page as a single checkbox that is selected by default. Each
 * call to getCategoryPageGroup creates a new checkbox and stores it in enableTouch, where other
 * code can read it. The field stays null until that method has run.
 */
package com.fenreren.microej.workbench.ext.pages.lib.microui;

import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.lib.ESRMessages;
import com.fenreren.microej.workbench.ext.pages.lib.MicroUIPage;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;

/**
 * Page for Touch Screen
 */
public class TouchPage extends Page2 {

	/**
	 * touch screen option
	 */
	public CheckBoxOption enableTouch;

	/**
	 * Constructor
	 */
	public TouchPage() {
		super(MicroUIPage.class);
	}

	@Override
	protected String getCategoryPageName() {
		return ESRMessages.CategoryTouch;
	}

	@Override
	protected Group getCategoryPageGroup() {
		CheckBoxOption opt = new CheckBoxOption(new StringLabel(ESRMessages.LabelEmbedTouchScreen), "com.fenreren.microui.touchscreen.enabled"); //$NON-NLS-1$
		opt.setInitialValue(true);
		opt.setDescription(new XHTMLDescription(ESRMessages.DescriptionTouchScreen));
		// Replaces any checkbox stored by an earlier call, so the field always refers to the most
		// recently built group.
		enableTouch = opt;
		return new LabelGroup(ESRMessages.GroupEnableTouchScreen, new PageContent[] { opt }, 1);
	}

}
