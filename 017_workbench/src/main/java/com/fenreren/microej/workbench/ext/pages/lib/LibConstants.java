package com.fenreren.microej.workbench.ext.pages.lib;

/**
 * Lib properties property keys definition.
 * 
 */
public interface LibConstants {
	
	/**
	 * NLS use
	 */
	static final String PROPERTY_NLS_USE = "ej.nls.use";
	/**
	 * NLS List
	 */
	static final String PROPERTY_NLS_LIST = "ej.nls.list";
	/**
	 * StoryBoard List
	 */
	static final String PROPERTY_STORYBOARD_LIST = "ej.storyboard.list";
	/**
	 * StoryBoard Use
	 */
	static final String PROPERTY_STORYBOARD_USE = "ej.storyboard.use";

}
