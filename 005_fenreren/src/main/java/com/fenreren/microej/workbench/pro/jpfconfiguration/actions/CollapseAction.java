/*
 * Push-button toolbar action that collapses every node of the tree viewer it was built with. The
 * tooltip text doubles as the action label.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.pde.internal.ui.PDEPluginImages;

public class CollapseAction extends Action {

	private AbstractTreeViewer treeViewer;

	public CollapseAction(AbstractTreeViewer treeViewer, String toolTip) {
		super(toolTip, IAction.AS_PUSH_BUTTON);
		setToolTipText(toolTip);
		this.treeViewer = treeViewer;
		setImageDescriptor(PDEPluginImages.DESC_COLLAPSE_ALL);
	}

	@Override
	public void run() {
		// With no viewer, running the action does nothing.
		if (treeViewer == null) {
			return;
		}
		treeViewer.collapseAll();
	}
}
