package com.fenreren.mam.ant;

import com.fenreren.check.CheckContext;
import com.fenreren.check.FileCheckContext;
import com.fenreren.check.InvalidContext;
import com.fenreren.mam.ArtifactDeployer;
import com.fenreren.mam.IArtifact;
import com.fenreren.mam.NoInstallerException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Copies one or many artifact into the given folder
 * 
 *
 */
public class CopyFragmentTask extends AbstractDeployFragmentTask {
	
	public File destdir;
	
	public void setDestdir(File destdir) {
		this.destdir = destdir;
	}

	@Override
	public void execute() throws BuildException {
		// destdir must be set; a path that does not exist passes isDirectory(),
		// so that case does not fail here.
		if (destdir == null) {
			throw new BuildException("destdir attribute is required");
		}
		if (destdir != null) {
			CheckContext<File> destDirCheck = FileCheckContext.start("destdir", destdir).isDirectory();
			try {
				destDirCheck.process();
			} catch (InvalidContext e) {
				destDirCheck.output();
				throw new BuildException(e);
			}
		}
		// destdir is validated before any artifact is copied.
		super.execute();
	}
	
	@Override
	protected void deployOneArtifact(IArtifact artifact, List<String> excludes) throws NoInstallerException, IOException {
		log(String.format("Copy %s to %s", artifact.toString(), destdir.getAbsolutePath()), Project.MSG_INFO);
		ArtifactDeployer.copy(artifact, destdir, excludes);
	}

}
