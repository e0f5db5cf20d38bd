package com.fenreren.microej.deleteresource;

/**
 * This class contains the options for the DeleteResource MicroEJ task.
 */
public class DeleteResourceOptions {

	/**
	 * The folder or file to delete.
	 */
	public String resource;

	/**
	 * Whether to fail on error or not.
	 */
	public boolean failOnError;

}
