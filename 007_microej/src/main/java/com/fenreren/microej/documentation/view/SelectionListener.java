/*
 * Handles open events, such as a double-click, in the documentation tree. A Resource is opened
 * directly. For any other element with children, the expansion of its first selected path is
 * toggled instead.
 */
package com.fenreren.microej.documentation.view;

import com.fenreren.microej.documentation.Resource;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Opens the resource for the selected element
 * 
 */
public final class SelectionListener implements IOpenListener {

	@Override
	public void open(OpenEvent event) {
		ITreeSelection selection = ((ITreeSelection)event.getSelection());
		// Only the first selected element is acted on, even when several are selected.
		Object selectedElement = selection.getFirstElement();
		if(selectedElement instanceof Resource) {
			Resource resource = (Resource)selectedElement;
			resource.open();
		}else {
			//toggle the element
			TreePath path = selection.getPaths()[0];
			TreeViewer treeViewer = (TreeViewer)event.getSource();
			ITreeContentProvider contentProvider = (ITreeContentProvider)treeViewer.getContentProvider();
			if(contentProvider.hasChildren(selectedElement)) {
				// Flips the current expanded state of that path, so the same open gesture both
				// expands and collapses.
				treeViewer.setExpandedState(path, !treeViewer.getExpandedState(path));
				// Refreshes the element's label after the toggle.
				treeViewer.update(selectedElement, null);				
			}
		}
	}
}
