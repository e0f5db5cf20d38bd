package com.fenreren.microej.documentation;

/**
 * Allow to provide resources ({@link Resource}) for the resources view
 */
public interface ResourcesProvider {

	/**
	 * Populate the report
	 * @param resourcesList the resources list
	 */
	void populateResources(ResourcesList resourcesList);

	/**
	 * Set the registered listener on the object. When resources should be updated, the provider should call the
	 * {@link ResourcesListener#update()} method of the registered listener
	 * @param listener
	 */
	void setListener(ResourcesListener listener);

}
