/*
 * Feeds a JFace tree with a two-level model in which categories hold subcategories and resources.
 * The root array is set from outside through setCategories and returned as the tree's top elements
 * whatever the viewer input is. Only Category elements can expand, and their children are listed
 * as subcategories followed by resources. Any other element is a leaf.
 */
package com.fenreren.microej.documentation.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides categories and resources
 * 
 */
public class DocumentationContentProvider implements IStructuredContentProvider, ITreeContentProvider {
	/**
	 * Stays null until setCategories is called, and getElements hands out this same array, so a
	 * new set only shows after the viewer is refreshed.
	 */
	private Category[] rootCategories;
	
	/**
	 * Sets the categories
	 * 
	 * @param rootCategories the categories
	 */
	public void setCategories(Category[] rootCategories) {
		this.rootCategories = rootCategories;
	}
	
	/**
	 * Returns the root categories.
	 * 
	 * @return the root categories
	 */
	public Category[] getCategories() {
		return this.rootCategories;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	@Override
	public void dispose() {
		//nothing to do
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		//nothing to do
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		// The input argument is ignored, so the top level always comes from the last setCategories
		// call.
		return this.rootCategories;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	@Override
	public boolean hasChildren(Object element) {
		boolean hasChildren = false;
		if(element instanceof Category) {
			Category category = ((Category)element);
			// Uses the combined count, so a category with 0 subcategories and 2 resources (0 + 2 =
			// 2) still expands, while one with neither shows no arrow.
			if(category.getCategoriesCount() + category.getResourcesCount() != 0) {
				hasChildren = true;
			}
		}
		return hasChildren;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		// Stays null for anything that is not a Category, which matches hasChildren returning
		// false for those elements.
		Object[] children = null;
		if(parentElement instanceof Category) {
			Category category = ((Category)parentElement);
			List<Object> result = new ArrayList<>();
			// Subcategories are added before resources, so 2 subcategories and 3 resources give 5
			// children, with the categories at indexes 0 and 1.
			result.addAll(Arrays.asList(category.getCategories()));
			result.addAll(Arrays.asList(category.getResources()));
			children = result.toArray(new Object[result.size()]);
		}
		return children;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	@Override
	public Object getParent(Object element) {
		// No parent is tracked, so every element reports null.
		return null;
	}
	
}
