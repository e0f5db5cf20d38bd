package com.fenreren.microej.workbench.pro;

import com.fenreren.microej.workbench.pro.arch.GetPropertiesOptions;
import com.fenreren.microej.workbench.pro.arch.GetPropertiesTaskIntern;
import com.fenreren.microej.workbench.std.AbstractPlatformType;
import com.fenreren.microej.workbench.std.PlatformType;

import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Ant task. Gives platform properties from a Java Platform name.
 */
public class GetPropertiesTask extends Task {

	/** Properties options. */
	private GetPropertiesOptions options;

	/**
	 * Set by the nested platform element; required by execute.
	 */
	private AbstractPlatformType platform;

	
	/**
	 * Create a new task.
	 */
	public GetPropertiesTask() {
		// create options
		this.options = new GetPropertiesOptions();
	}
	
	/**
	 * Set to true if the reference repository should be used to find the
	 * platform.
	 * 
	 * @param repository
	 *            true if reference repository should be used.
	 */
	public void setRepository(String repository) {
		this.options.repository = repository;
	}

	/**
	 * Set to a non empty string if the workspace repository should be used
	 * to find the platform.
	 * 
	 * @param workspace
	 *            non empty string if workspace repository should be used.
	 */
	public void setWorkspace(String workspace) {
		this.options.workspace = workspace;
	}

	/**
	 * Create an instance of platform archive.
	 */
	public AbstractPlatformType createPlatform() {
		// A second platform element replaces the first without error.
		this.platform = new PlatformType();
		return this.platform;
	}

	/**
	 * Set the properties prefix.
	 *  
	 * @param prefix The prefix to set
	 */
	public void setPrefix(String prefix) {
		this.options.prefix = prefix;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.tools.ant.Task#execute()
	 */
	@Override
	public void execute() {

		// Both checks run before any option is filled, so a failed call leaves no partial state.
		if (this.options.prefix == null) {
			throw new BuildException("Missing 'prefix' attribute.");
		}
		
		if (this.platform == null) {
			throw new BuildException("Missing 'platform' element.");
		}
			
		// initialize options
		this.options.platformInfos = this.platform.getInfos();
		// Read here, not in createPlatform, because Ant sets the nested element's attributes after
		// it is created.
		this.options.acceptCompatible = this.platform.acceptCompatible();
		
		try {

			// execute the intern task
			final GetPropertiesTaskIntern task = new GetPropertiesTaskIntern();
			final Properties properties = task.execute(this.options);
			
			// update ant properties
			final Project antProject = this.getProject();
			for (Object key : properties.keySet()) {
				final String propertyName = (String) key;
				// Only undefined properties are set, so values defined earlier in the build always
				// win.
				if (antProject.getProperty(propertyName) == null) {
					final String propertyValue = properties.getProperty(propertyName);
					antProject.setProperty(propertyName, propertyValue);
				}
			}
			
		} catch (Throwable t) {
			// Wraps every failure, including BuildException, as a cause.
			throw new BuildException(t);
		}
	}
}
