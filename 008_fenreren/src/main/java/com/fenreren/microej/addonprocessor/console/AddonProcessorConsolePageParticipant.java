package com.fenreren.microej.addonprocessor.console;

import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsolePageParticipant;
import org.eclipse.ui.part.IPageBookViewPage;

/**
 * Adds the remove action to the tool bar of the add-on processor console's page.
 */
public class AddonProcessorConsolePageParticipant implements IConsolePageParticipant {

	@Override
	public void init(IPageBookViewPage page, IConsole console) {
		page.getSite().getActionBars().getToolBarManager().appendToGroup(IConsoleConstants.LAUNCH_GROUP,
				new AddonProcessorConsoleRemoveAction(console));
	}

	@Override
	public void dispose() {
		// nothing to release
	}

	@Override
	public void activated() {
		// nothing to do
	}

	@Override
	public void deactivated() {
		// nothing to do
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}
