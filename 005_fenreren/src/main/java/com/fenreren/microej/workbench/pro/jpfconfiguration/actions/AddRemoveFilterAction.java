package com.fenreren.microej.workbench.pro.jpfconfiguration.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Action to add or remove the filter on the content of the viewer
 * 
 * 
 */
public class AddRemoveFilterAction extends Action {

	private AbstractTreeViewer treeViewer;
	private ViewerFilter filter;
	private ImageDescriptor withFilterImage;
	private ImageDescriptor withoutFilterImage;

	/**
	 * Constructor for AddRemoveFilterAction.
	 * @param treeViewer
	 * 				on which this action is applied
	 * @param filter
	 * 				to apply or to remove
	 * @param withFilterImage
	 * 				when the filter is applied
	 * @param withoutFilterImage
	 * 				when the filter is not applied
	 * @param description
	 * 				the description of the action
	 */
	public AddRemoveFilterAction(AbstractTreeViewer treeViewer, ViewerFilter filter, ImageDescriptor withFilterImage, ImageDescriptor withoutFilterImage, String description) {
		// AS_CHECK_BOX makes this a toggle action.
		super(description, IAction.AS_CHECK_BOX);
		this.treeViewer = treeViewer;
		this.filter = filter;
		this.withFilterImage = withFilterImage;
		this.withoutFilterImage = withoutFilterImage;
		this.setToolTipText(description);
		// If the viewer does not already hold the filter, running once here adds it, so the viewer
		// starts filtered with the matching image.
		run();
	}


	/**
	 * Run the action.
	 */
	public void run() {
		// With no viewer the action does nothing, and that includes the call from the constructor.
		if(this.treeViewer == null) return;
		
		// collapse all before changing the filters
		this.treeViewer.collapseAll();
		
		ViewerFilter[] filters = this.treeViewer.getFilters();
		// The direction of the toggle is decided by whether the viewer currently holds this
		// filter, not by a stored flag.
		if(this.contains(filters, this.filter)){
			// Remove the filter
			this.setImageDescriptor(this.withoutFilterImage);
			this.treeViewer.removeFilter(this.filter);
		}else{
			// Add the filter
			this.setImageDescriptor(this.withFilterImage);
			this.treeViewer.addFilter(this.filter);
		}
		
		// refresh and expand
		this.treeViewer.refresh();
		// Every node ends up expanded after the toggle, whatever was expanded before.
		this.treeViewer.expandAll();
	}

	/*
	 * Verify if the viewer filters contains the filter to add.
	 * 
	 * @param filters
	 *            the viewer filters
	 * @param filter
	 *            the filter to add
	 * @return true if the filters contains this filter
	 */
	private boolean contains(ViewerFilter[] filters, ViewerFilter filter) {
		for (ViewerFilter filterFromArray : filters) {
			// Filters are compared by identity, so an equal but different filter instance is not
			// found.
			if (filterFromArray == filter) {
				return true;
			}
		}
		return false;
	}

}
