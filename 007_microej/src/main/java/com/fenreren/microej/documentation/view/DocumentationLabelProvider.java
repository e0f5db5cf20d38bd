/*
 * Supplies text and icons for tree elements, which are either Category nodes or Resource items.
 * The constructor also registers the provider as an expansion listener on its own viewer. When a
 * node opens or closes, the provider asks the viewer to relabel it. The category icon then swaps
 * between an open and a closed book.
 */
package com.fenreren.microej.documentation.view;

import com.fenreren.microej.documentation.OpenLinkAction;
import com.fenreren.microej.documentation.Resource;

import org.eclipse.help.ui.internal.HelpUIResources;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class DocumentationLabelProvider extends BaseLabelProvider implements ILabelProvider, ITreeViewerListener {


	private final TreeViewer treeViewer;
	
	public DocumentationLabelProvider(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
		treeViewer.addTreeListener(this);
	}
	
	@Override
	public String getText(Object element) {
		if (element instanceof Category) {
			return ((Category) element).getName();
		}
		// Every element that is not a Category is cast to Resource, so any other type throws
		// ClassCastException.
		return ((Resource)element).getPrintableName();
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof Category) {
			// The icon reflects the expansion state at the time of the call, so it must be
			// refreshed whenever that state changes.
			final boolean expandedElement = this.treeViewer.getExpandedState(element);
			return HelpUIResources.getImage(expandedElement ? "obj16/toc_open.png" : "obj16/toc_closed.png");
		}
		if (element instanceof OpenLinkAction) {
			return HelpUIResources.getImage("obj16/bookmarks_view.png");
		}
		return HelpUIResources.getImage("obj16/container_obj.png");
	}

	
	
	@Override
	public void treeExpanded(TreeExpansionEvent event) {
		this.update(event);
	}
	

	@Override
	public void treeCollapsed(TreeExpansionEvent event) {
		this.update(event);
	}
	
	private void update(final TreeExpansionEvent event) {
		// The relabel is queued on the display thread to run later rather than inside the
		// expansion callback.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				final AbstractTreeViewer treeViewer = event.getTreeViewer();
				// A null property list asks the viewer to refresh every label property of the
				// element, which calls getImage again.
				treeViewer.update(event.getElement(), null);
			}
		});
	}

	

}
