/*
 * Ant task that accepts any number of nested platform elements and converts each one to
 * PlatformInfos in declaration order. It passes them, with the repository, to
 * UninstallPlatformTaskIntern.
 */
package com.fenreren.microej.workbench.std;

import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.uninstall.UninstallPlatformOptions;
import com.fenreren.microej.workbench.std.uninstall.UninstallPlatformTaskIntern;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Uninstall a platform from a repository.
 * 
 */
public class UninstallPlatformTask extends Task {

	/** Options of the task. */
	public UninstallPlatformOptions options;
	
	/** List of platform's types (sub elements of the task tag). */
	public List<PlatformType> platforms;
	
	/** Default constructor. */
	public UninstallPlatformTask() {
		options = new UninstallPlatformOptions();
		platforms = new ArrayList<PlatformType>();
	}
	
	public void setRepository(String repositoryFile) {
		this.options.repository = repositoryFile;
	}
	
	/**
	 * Repeated platform elements are allowed here; each one is appended to the list.
	 */
	public PlatformType createPlatform() {
		PlatformType platform = new PlatformType();
		this.platforms.add(platform);
		return platform;
	}
	
	@Override
	public void execute() {
		List<PlatformInfos> infos = new ArrayList<PlatformInfos>();
		// Conversion happens outside the try, so the first platform with a missing or invalid
		// attribute stops the task with its own BuildException before the uninstall step runs.
		for(PlatformType platformType : this.platforms) {
			infos.add(platformType.getInfos());
		}
		// With no platform elements the array is empty and the uninstall call still runs.
		this.options.infos = infos.toArray(new PlatformInfos[infos.size()]);
		try {
			new UninstallPlatformTaskIntern().execute(this.options);
		} catch (Throwable t) {
			throw new BuildException(t);
		}
	}
}
