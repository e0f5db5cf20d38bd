/*
 * Abstract page placed under S3Page that only sets the category name to the front-panel simulation
 * label; subclasses supply the content.
 */
package com.fenreren.microej.workbench.ext.pages.sim.mocks;

import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.S3Page;
import com.fenreren.microej.workbench.ext.pages.sim.SimMessages;

/**
 * The page about the simulation front panel.
 */
public abstract class FrontPanelPage extends Page2 {

	public FrontPanelPage() {
		super(S3Page.class);
	}

	@Override
	protected String getCategoryPageName() {
		return SimMessages.CategoryFrontPanel;
	}

}
