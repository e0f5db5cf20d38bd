package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.workbench.std.launch.application.AbstractApplicationTabGroup;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Define a tab group to embed application settings.
 */
public abstract class AbstractApplicationTab extends LaunchTab {

	/**
	 * Constructor.
	 *
	 * @param tabGroup
	 *           the tab group.
	 */
	public AbstractApplicationTab(AbstractApplicationTabGroup tabGroup) {
		super(tabGroup);
	}

	@Override
	public void createControl(Composite parent) {
		// Add a scrolled composite to ensure that tab will be displayed if associated dialog is small
		ScrolledComposite scrollComposite = SWTToolBox.createScrolledComposite(parent);
		// The editor goes into this content composite, not the scrolled composite itself.
		Composite comp = SWTToolBox.createComposite(scrollComposite, scrollComposite.getFont(), 1, 1, GridData.FILL_BOTH);
		scrollComposite.setContent(comp);

		createApplicationEditor(comp);
		setControl(scrollComposite);
		// This runs after the editor is built, so scrolling covers the full editor.
		SWTToolBox.finalizeInitScrollComposite(scrollComposite, comp);
	}

	@Override
	public AbstractApplicationTabGroup getTabGroup() {
		// The constructor only accepts an AbstractApplicationTabGroup, which this cast relies on.
		return (AbstractApplicationTabGroup) super.getTabGroup();
	}

	/**
	 * Create the application editor.
	 *
	 * @param parent
	 *           the parent for the editor.
	 */
	protected abstract void createApplicationEditor(Composite parent);
}
