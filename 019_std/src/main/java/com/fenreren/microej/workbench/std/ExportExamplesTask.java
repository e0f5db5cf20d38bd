/*
 * Ant task that gathers export settings into an ExportOptions through attribute setters, nested
 * path elements and one required nested platform. In execute it resolves the path entries to
 * files, fills in the platform infos and hands the options to ExportExamplesTaskIntern.
 */
package com.fenreren.microej.workbench.std;

import com.fenreren.microej.workbench.std.export.ExportExamplesTaskIntern;
import com.fenreren.microej.workbench.std.export.ExportOptions;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;

public class ExportExamplesTask extends Task {

	/** Options. */
	public ExportOptions options;
	/** Path. */
	public Path path;
	
	/** Platform type. */
	private PlatformType platform;
	
	/** Default constructor. */
	public ExportExamplesTask() {
		this.options = new ExportOptions();
	}

	public void setRepository(String repository) {
		this.options.repository = repository;
	}

	public void setOverwrite(boolean overwrite) {
		this.options.overwrite = overwrite;
	}
	
	public void setWorkspace(String workspace) {
		this.options.workspace = workspace;
	}

	/**
	 * The outer Path is created on first use, and each nested path element becomes a child of it,
	 * so all of them are listed together in execute.
	 */
	public Path createPath() {
		if (this.path == null)
			this.path = new Path(getProject());
		return this.path.createPath();
	}
	
	public void setOutputDir(String outputDir) {
		this.options.outputDir = outputDir;
	}
	
	public PlatformType createPlatform() {
		// Only one nested platform is allowed; a second one fails with a BuildException that
		// carries no message.
		if (this.platform != null) {
			throw new BuildException();
		}

		this.platform = new PlatformType();
		return this.platform;
	}
	
	public void setName(String name) {
		this.options.name = name;
	}
	
	public void setRevision(String revision) {
		this.options.revision = revision;
	}
	
	public void setProvider(String provider) {
		this.options.provider = provider;
	}
	
	public void setWorkbenchMinVersion(String workbenchMinVersion) {
		this.options.sdkMinVersion = workbenchMinVersion;
	}

	@Override
	public void execute() {
		if (this.platform == null) {
			throw new BuildException(Messages.Error_MissingArgument+"platform");
		}
		
		if (this.path != null) {
			String[] strs = this.path.list();
			File[] files = new File[strs.length];
			int i = -1;
			// Each entry is resolved by the project, so a relative name is taken against the
			// project base directory. options.resources is only assigned when a path was given; an
			// empty path gives an empty array.
			while (++i < files.length) {
				files[i] = this.getProject().resolveFile(strs[i]);
			}
			this.options.resources = files;
		}
		
		// This runs outside the try, so a BuildException from getInfos, such as a missing
		// attribute, reaches Ant unwrapped.
		this.options.platformInfos = this.platform.getInfos();
		
		try {
			new ExportExamplesTaskIntern().execute(this.options);
		} catch (Throwable t) {
			throw new BuildException(t);
		}
	}
}
