/*
 * Ant task that builds a NewExampleOptions from attributes and exactly one nested platform
 * element. execute copies the platform infos and its acceptCompatible flag into the options, then
 * runs NewExampleTaskIntern.
 */
package com.fenreren.microej.workbench.std;

import com.fenreren.microej.workbench.std.example.NewExampleOptions;
import com.fenreren.microej.workbench.std.example.NewExampleTaskIntern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * A task to create new examples & design examples for a given platform and a
 * given location.
 * 
 */
public class NewExampleTask extends Task {

	/** Options. */
	public NewExampleOptions options;
	
	/** Platform specified in a child element tag name platform. */
	public PlatformType platform;

	/** Default constructor. */
	public NewExampleTask() {
		this.options = new NewExampleOptions();
	}

	public PlatformType createPlatform() {
		// A second platform element fails with a BuildException that carries no message.
		if (this.platform != null) {
			throw new BuildException();
		}
		this.platform = new PlatformType();
		return this.platform;
	}

	public void setExampleKind(String exampleKind) {
		this.options.exampleKind = exampleKind;
	}

	public void setExampleCategory(String exampleCategory) {
		this.options.exampleCategory = exampleCategory;
	}

	public void setExampleTitle(String exampleTitle) {
		this.options.exampleTitle = exampleTitle;
	}
	
	/**
	 * Both this setter and setLocation write options.location, so whichever one is called last
	 * wins.
	 */
	@Deprecated // same as setLocation
	public void setWorkspace(String dir) {
		this.options.location = dir;
	}
	
	
	public void setLocation(String dir) {
		this.options.location = dir;
	}

	public void setProjectName(String projectName) {
		this.options.projectName = projectName;
	}
	
	public void setRepository(String filename) {
		this.options.repository = filename;
	}

	public void setOverwrite(boolean overwrite) {
		this.options.overwrite = overwrite;
	}

	@Override
	public void execute() {
		// A missing platform element is reported by a BuildException with no message.
		if (this.platform == null) {
			throw new BuildException();
		}

		// getInfos and acceptCompatible run inside the try, so a BuildException they raise, such
		// as a missing attribute, reaches Ant wrapped in another BuildException.
		try {
			this.options.platformInfos = this.platform.getInfos();
			this.options.acceptCompatible = this.platform.acceptCompatible();
			new NewExampleTaskIntern().execute(this.options);
		} catch (Throwable t) {
			throw new BuildException(t);
		}
	}
}
