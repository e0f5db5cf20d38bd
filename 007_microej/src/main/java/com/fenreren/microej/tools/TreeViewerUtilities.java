/*
 * Adds a double-click listener to the given tree viewer that flips the expanded state of the
 * double-clicked element, collapsing it if open and expanding it if closed.
 */
package com.fenreren.microej.tools;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

public class TreeViewerUtilities {

	public static void doubleClickAutoExpand(final TreeViewer treeViewer) {

		treeViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				StructuredSelection sel = (StructuredSelection) event.getSelection();
				// When several elements are selected, only the first one is toggled.
				Object selectedElement = sel.getFirstElement();
				treeViewer.setExpandedState(selectedElement, !treeViewer.getExpandedState(selectedElement));
			}

		});
	}
}
