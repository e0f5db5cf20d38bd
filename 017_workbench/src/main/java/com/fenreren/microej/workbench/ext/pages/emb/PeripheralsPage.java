package com.fenreren.microej.workbench.ext.pages.emb;

import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.BoardPage;
import com.fenreren.microej.workbench.std.launch.ext.Group;

/**
 * Peripherals category of the board: the super page of the peripheral pages.
 */
public class PeripheralsPage extends Page2 {

	public PeripheralsPage() {
		super(BoardPage.class);
	}

	@Override
	protected String getCategoryPageName() {
		return EmbMessages.CategoryPeripherals;
	}

	@Override
	protected Group getCategoryPageGroup() {
		return buildDefaultGroup(EmbMessages.LabelPeripherals);
	}
}
