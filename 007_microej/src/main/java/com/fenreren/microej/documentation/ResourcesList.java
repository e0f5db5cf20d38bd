package com.fenreren.microej.documentation;

import java.util.Collection;

/**
 * Filled by each provider in populateResources; accepts single resources, collections or arrays.
 */
public interface ResourcesList {

	/**
	 * Add a resource in the resources list
	 * @param resource
	 */
	void add(Resource resource);

	/**
	 * Add a collection of resources in the resources list
	 * @param cResources
	 */
	void add(Collection<Resource> cResources);

	/**
	 * Add an array of resources in the resources list
	 * @param resources
	 */
	void add(Resource[] resources);

}
