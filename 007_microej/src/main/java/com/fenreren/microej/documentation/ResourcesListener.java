package com.fenreren.microej.documentation;

/**
 * Set on every provider through setListener; providers call update() when their resources change.
 */
public interface ResourcesListener {

	/**
	 * Update the resources
	 */
	public void update();

}
