package com.fenreren.microej.documentation.view;

import com.fenreren.microej.documentation.Resource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the documentation tree: named sub-categories (in order of creation) and resources.
 */
public class Category {

	/** Separator of the names in a category path, e.g. "Documentation/Manuals" */
	public static final String SEPARATOR = "/"; //$NON-NLS-1$

	private final String name;
	private final Map<String, Category> categories = new LinkedHashMap<String, Category>();
	private final List<Resource> resources = new ArrayList<Resource>();

	public Category(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Splits a category path into its names; empty names are dropped, so a null or empty path gives
	 * no name (the root).
	 *
	 * @param path the category path
	 * @return the names, from the top-level category down
	 */
	public static String[] split(String path) {
		List<String> names = new ArrayList<String>();
		if (path != null) {
			for (String name : path.split(SEPARATOR)) {
				if (name.length() != 0) {
					names.add(name);
				}
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public Category[] getCategories() {
		return this.categories.values().toArray(new Category[this.categories.size()]);
	}

	/**
	 * Returns the child category of that name, created when absent.
	 *
	 * @param name the child name
	 * @return the child category
	 */
	public Category getCategory(String name) {
		Category category = this.categories.get(name);
		if (category == null) {
			category = new Category(name);
			this.categories.put(name, category);
		}
		return category;
	}

	public void add(Resource resource) {
		this.resources.add(resource);
	}

	public Resource[] getResources() {
		return this.resources.toArray(new Resource[this.resources.size()]);
	}

	public int getCategoriesCount() {
		return this.categories.size();
	}

	public int getResourcesCount() {
		return this.resources.size();
	}
}
