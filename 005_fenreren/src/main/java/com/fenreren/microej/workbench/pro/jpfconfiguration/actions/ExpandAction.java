/*
 * Push-button toolbar action that expands every node of the tree viewer it was built with. The
 * tooltip text doubles as the action label, and the icon comes from the workbench image constants.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration.actions;

import com.fenreren.microej.workbench.pro.ProImagesConstants;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.AbstractTreeViewer;

public class ExpandAction extends Action {

	private AbstractTreeViewer treeViewer;

	public ExpandAction(AbstractTreeViewer treeViewer, String toolTip) {
		super(toolTip, IAction.AS_PUSH_BUTTON);
		setToolTipText(toolTip);
		this.treeViewer = treeViewer;
		setImageDescriptor(ProImagesConstants.getImageDescriptor("expandall.png"));
	}

	@Override
	public void run() {
		// With no viewer, running the action does nothing.
		if (treeViewer == null) {
			return;
		}
		treeViewer.expandAll();
	}
}
