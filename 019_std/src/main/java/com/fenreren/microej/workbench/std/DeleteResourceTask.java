/*
 * Ant task that stores its resource and failOnError attributes in a DeleteResourceOptions created
 * at construction. In execute it hands them to DeleteResourceTaskIntern and rethrows any Throwable
 * wrapped in a BuildException.
 */
package com.fenreren.microej.workbench.std;

import com.fenreren.microej.deleteresource.DeleteResourceOptions;
import com.fenreren.microej.deleteresource.DeleteResourceTaskIntern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * The <code>deleteresource</code> ant task.
 *
 */
public class DeleteResourceTask extends Task {
	
	/** Options. */
	public DeleteResourceOptions options;
	
	/** Default constructor. */
	public DeleteResourceTask() {
		this.options = new DeleteResourceOptions();
	}
	
	public void setResource(String resource) {
		this.options.resource = resource;
	}
	
	public void setFailOnError(boolean failOnError) {
		this.options.failOnError = failOnError;
	}
	
	@Override
	public void execute() {
		try {
			new DeleteResourceTaskIntern().execute(this.options);
		} catch (Throwable t) {
			throw new BuildException(t);
		}
	}
}
