package com.fenreren.microej.documentation;

/**
 * Represents a resource to open from the Resources view and potentially grouped with other resources in the same category.
 */
public interface Resource {

	/**
	 * Returns the printable name of the resource
	 * @return the printable name
	 */
	public String getPrintableName();

	/**
	 * Returns the category name of the resource
	 * @return the category name
	 */
	public String getCategory();

	/**
	 * Opens the resource
	 */
	public void open();

}
