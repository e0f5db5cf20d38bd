/*
 * Drives deployment of one artifact or a path of artifacts. execute checks the inputs, turns the
 * nested excludes into a list of names, and calls deployOneArtifact(File, List) for each file.
 * That method validates the file, builds an IArtifact through ArtifactFactory and passes it to the
 * subclass's deployOneArtifact(IArtifact, List). Subclasses run their own checks before calling
 * super.execute().
 */
package com.fenreren.mam.ant;

import com.fenreren.check.CheckContext;
import com.fenreren.check.FileCheckContext;
import com.fenreren.check.InvalidContext;
import com.fenreren.mam.ArtifactFactory;
import com.fenreren.mam.IArtifact;
import com.fenreren.mam.InvalidArtifactException;
import com.fenreren.mam.NoFactoryException;
import com.fenreren.mam.NoInstallerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Resource;
import org.apache.tools.ant.types.resources.FileResource;

/**
 * CopyFragmentTask and AbstractDeployFragmentInPlatformTask are based on this abstract class
 * 
 * 
 * 
 */
public abstract class AbstractDeployFragmentTask extends AbstractArtifactManagerTask {

	protected File singleArtifact;
	protected Path multipleArtifacts;
	protected List<ExcludeType> excludeTypes = new ArrayList<ExcludeType>();

	public void setArtifact(File artifact) {
		this.singleArtifact = artifact;
	}

	/**
	 * A second nested artifacts element replaces the first, so only the last path is kept.
	 */
	public void addConfiguredArtifacts(Path path) {
		this.multipleArtifacts = path;
	}

	public void addConfiguredExclude(ExcludeType exclude) {
		this.excludeTypes.add(exclude);
	}

	@Override
	public void execute() throws BuildException {
		super.execute();

		// The two sources are exclusive; with neither set, execute deploys nothing and does not
		// fail.
		if (singleArtifact != null && multipleArtifacts != null) {
			throw new BuildException("You cannot define both 'artifact' attribute and nested 'artifacts' element.");
		}

		// prepare excludes
		int excludesLength = this.excludeTypes.size();
		List<String> excludes = new ArrayList<String>();
		for (int i = 0; i < excludesLength; i++) {
			excludes.add(this.excludeTypes.get(i).getName());
		}

		// if single artifact
		if (singleArtifact != null) {
			deployOneArtifact(singleArtifact, excludes);
		}

		// if multiple artifacts
		if (multipleArtifacts != null) {
			Iterator<Resource> iterator = multipleArtifacts.iterator();
			while (iterator.hasNext()) {
				Resource resource = iterator.next();
				// handle file system resources only
				if (resource.isFilesystemOnly()) {
					deployOneArtifact(((FileResource) resource).getFile(), excludes);
				} else {
					log(resource.getClass().getSimpleName() + " not handled", Project.MSG_WARN);
				}
			}
		}
	}

	protected void deployOneArtifact(File singleArtifact, List<String> excludes) {
		// exists() also flags a null file, so a missing attribute reports both 'Does not exists'
		// and 'Null'.
		CheckContext<File> artifactCheck = FileCheckContext.start("artifact", singleArtifact)
				.exists()
				.required();
		try {
			artifactCheck.process();
		} catch (InvalidContext e) {
			artifactCheck.output();
			throw new BuildException(e);
		}

		try {
			// A regular file is matched to a factory by its extension, while a directory always
			// gets a FragmentFactory.
			IArtifact artifact = ArtifactFactory.getArtifact(singleArtifact);
			deployOneArtifact(artifact, excludes);
		} catch (NoInstallerException e) {
			throw new BuildException(e);
		} catch (NoFactoryException e) {
			throw new BuildException(e);
		} catch (InvalidArtifactException e) {
			throw new BuildException(e);
		} catch (IOException e) {
			throw new BuildException(e);
		}
	}
	
	/**
	 * Template method, called in the deployOneArtifact(File,List<String>) method
	 * 
	 * @param artifact The IArtifact from the provided file in the very beginning of the deployOneArtifact(File,List<String>) method
	 * @param excludes The excludes to use to walk through the file
	 */
	protected abstract void deployOneArtifact(IArtifact artifact, List<String> excludes) throws NoInstallerException, IOException;
}
