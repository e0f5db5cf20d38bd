package com.fenreren.tools.runtimeapigenerator.ant;

import com.fenreren.tools.runtimeapigenerator.shrink.JavaSourcesShrinker;
import com.fenreren.tools.runtimeapigenerator.xmlparser.KernelAPIParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Resource;
import org.apache.tools.ant.types.ResourceCollection;
import org.apache.tools.ant.types.resources.FileResource;

/**
 * Ant task shrinking Java sources according to kernel API files.
 */
public class JavaSourcesShrinkerTask extends Task {

	private File sourcesFolder;
	private File outputFolder;

	private final Path kernelAPIFiles = new Path(getProject());

	@Override
	public void execute() throws BuildException {
		super.execute();

		try {
			// Get list of the API to work with from resources
			List<File> kernelAPIFileList = new ArrayList<File>();
			Iterator<Resource> iterator = this.kernelAPIFiles.iterator();
			while (iterator.hasNext()) {
				Resource res = iterator.next();
				// Only filesystem resources are accepted, because each one is read as a File
				// below.
				if (!res.isFilesystemOnly()) {
					throw new BuildException(res.getClass().getSimpleName() + " resources not handled.");
				}
				FileResource fileRes = (FileResource) res;
				kernelAPIFileList.add(fileRes.getFile());
			}

			// Parse API to get the list of retained types
			KernelAPIParser parser = new KernelAPIParser(kernelAPIFileList);

			// Shrink sources and save them into the output folder
			JavaSourcesShrinker shrinker = new JavaSourcesShrinker(parser, this.sourcesFolder, this.outputFolder);
			// Shrinking runs before saving, so what is written to the output folder has already
			// been shrunk.
			shrinker.shrinkSources();
			shrinker.save();
		} catch (Exception e) {
			throw new BuildException(e.getMessage(), e);
		}
	}

	/**
	 * The API path is built before Ant hands the task its project: it gets the project here.
	 */
	@Override
	public void setProject(Project project) {
		super.setProject(project);
		this.kernelAPIFiles.setProject(project);
	}

	public void setSourcesFolder(File sourcesFolder) {
		this.sourcesFolder = sourcesFolder;
	}

	public void setOutputFolder(File outputFolder) {
		this.outputFolder = outputFolder;
	}

	/**
	 * Each nested resource collection is added to the same path, so several collections are
	 * combined.
	 */
	public void add(ResourceCollection kernelAPIFiles) {
		this.kernelAPIFiles.add(kernelAPIFiles);
	}

}
