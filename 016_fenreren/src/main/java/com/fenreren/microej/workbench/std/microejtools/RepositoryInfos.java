/*
 * Resolves a target repository directory together with the architecture loaded for it. A null
 * path, or one equal to the configured install location, selects the local repository and the
 * shared architecture. Any other path is created when absent, and an architecture is loaded from
 * it. Construction throws a BuildException when no architecture results.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;

import java.io.File;

import org.apache.tools.ant.BuildException;

/**
 * Specification of the repository directory.
 */
public class RepositoryInfos {

	public final String repository;
	public final File repositoryFile;
	public final boolean isLocalRepository;
	public final MicroEJArchitecture<?> architecture;

	public	RepositoryInfos(String repository) {
		// The install location is expanded to a full path so that it can be compared with the
		// argument as a string.
		String localRepository = VariablesSubstitution.portableFileToFullPath(GlobalPreferences.getInstallLocation());

		// Get destination repository
		isLocalRepository = repository == null || repository.equals(localRepository);
		if (!isLocalRepository) {
			this.repository = repository;
			repositoryFile = new File(repository);
			if (!repositoryFile.exists()) {
				repositoryFile.mkdirs();
			}
			this.architecture = MicroEJArchitecture.loadMicroEJArchitecture(
					this.repository, false);
		} else {
			this.repository = localRepository;
			repositoryFile = new File(localRepository);
			MicroEJArchitecture<?> architecture = MicroEJArchitecture.getArchitecture();
			// The shared architecture is initialised here on first use and then fetched again.
			if (architecture == null) {
				Activator.getDefault().microEJ.initializeArchitecture();
				architecture = MicroEJArchitecture.getArchitecture();
			}
			this.architecture = architecture;
		}
		if (this.architecture == null) {
			throw new BuildException(MicroEJArchitecture.getInvalidArchitectureErrorDescription());
		}
	}
}
