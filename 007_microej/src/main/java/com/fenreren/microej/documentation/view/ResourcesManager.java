package com.fenreren.microej.documentation.view;

import com.fenreren.microej.documentation.Resource;
import com.fenreren.microej.documentation.ResourcesList;

import java.util.Collection;

/**
 * Internal class to manage categories and resources.
 * 
 */
public class ResourcesManager implements ResourcesList {
	
	/**
	 * Unnamed root that is never displayed itself; its children are the top-level categories.
	 */
	private Category rootCategory;
	
	/**
	 * Create a category manager.
	 */
	public ResourcesManager() {
		this.rootCategory = new Category("");
	}
	
	/**
	 * Return all the categories.
	 * @return the root categories
	 */
	public Category[] getCategories() {
		return this.rootCategory.getCategories();
	}

	/* (non-Javadoc)
	 * @see com.fenreren.microej.documentation.ResourcesList#add(com.fenreren.microej.documentation.Resource)
	 */
	@Override
	public void add(Resource resource) {
		String categoryName = resource.getCategory();
		// The resource is filed under the category reached by walking its category path.
		Category category = getCategory(categoryName);
		category.add(resource);
	}

	/**
	 * Returns the specified category from the category path.
	 * @param categoryPath the category path
	 * @return the last category
	 */
	private Category getCategory(String categoryPath) {
		String[] categoriesNames = Category.split(categoryPath);
		Category result = this.rootCategory;
		for (String categoryName : categoriesNames) {
			// Each path segment is resolved inside the category found for the previous segment,
			// starting from the root.
			result = result.getCategory(categoryName);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.fenreren.microej.documentation.ResourcesList#add(java.util.Collection)
	 */
	@Override
	public void add(Collection<Resource> resources) {
		// Resources are added one by one, in the iteration order of the collection.
		for (Resource resource : resources) {
			add(resource);
		}
	}

	/* (non-Javadoc)
	 * @see com.fenreren.microej.documentation.ResourcesList#add(com.fenreren.microej.documentation.Resource[])
	 */
	@Override
	public void add(Resource[] resources) {
		for (Resource resource : resources) {
			add(resource);
		}
	}
	
}
