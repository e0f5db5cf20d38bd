package com.fenreren.microej.workbench.pro.arch;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.RepositoryInfos;
import com.fenreren.microej.workbench.std.microejtools.WorkspaceInfos;

import java.io.File;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.resources.IProject;

/**
 * Logic part for the task <code>getProperties</code>.
 * 
 */
public class GetPropertiesTaskIntern {

	public Properties execute(GetPropertiesOptions options) {
		// First, retrieve the repository
		RepositoryInfos repositoryInfos = MicroEJ.getWorkbench().getRepositoryInfos(options.repository);

		// Just check that the workspace is a Workbench workspace
		WorkspaceInfos workspaceInfos = new WorkspaceInfos(options.workspace);
		// Only workspaces reported as local are handled; any other fails the build.
		if (!workspaceInfos.isLocalWorkspace) {
			throw new BuildException(GetPropertiesMessages.ExternalWorkspaceNotManaged);
		}

		// Blocks until the JPF projects are rebuilt, so the platform lookup below sees their
		// current state.
		JPFProjectsManager.getJpfProjectsManager().waitForRebuild();

		MicroEJArchitecture<?> architecture = repositoryInfos.architecture;

		// Now find the platform we're looking for.
		Platform platform;
		if (options.acceptCompatible) {
			platform = architecture.getPlatformOrNewestCompatible(options.platformInfos);
		} else {
			platform = architecture.getPlatform(options.platformInfos);
		}

		if (platform == null) {
			throw new BuildException(GetPropertiesMessages.PlatformNotFound);
		}

		PlatformInfos infos = platform.getReleaseInfos();
		// The release infos are stored with the prefix as given, before it is normalized below.
		Properties properties = infos.store(null, options.prefix);

		// add the special printable name property
		if (options.prefix == null) {
			// The prefix is normalized in place on the options object: null becomes "" and "a"
			// becomes "a.", so a key reads "a.printableName".
			options.prefix = "";
		} else if (!options.prefix.endsWith(".")) {
			options.prefix = options.prefix + ".";
		}
		properties.put(options.prefix + "printableName", infos.getPrintableName());

		// compute the platform path: the platform file, or the source folder of the
		// WIP JPF project when the platform is not in the repository
		String platformDir = getPath(repositoryInfos.architecture, platform);
		// "path" and "dir" always hold the same value.
		properties.put(options.prefix + "path", platformDir);
		properties.put(options.prefix + "dir", platformDir);

		return properties;
	}

	/**
	 * Return a path to a given platform.
	 * 
	 * @param architecture
	 *            the architecture holding the platform.
	 * @param platform
	 *            to get the path of.
	 * @return the path of the platform.
	 */
	private String getPath(MicroEJArchitecture<?> architecture, Platform platform) {
		// check if the platform belongs to the repository
		if (!architecture.isInRepository(platform)) {
			// find the corresponding WIP JPF for the platform
			WipJPF jpf = ((MicroEJProArchitecture) architecture).getWipJPF(platform.getReleaseInfos());

			// get the JPF project of the WIP JPF
			if (jpf != null) {
				IProject project = jpf.getProject();
				JPFProject jpfProject = JPFProjectsManager.getJpfProjectsManager().getKnownJPFProject(project);

				// get the location of the source folder
				File sourcePath = jpfProject.getSourceFolder().getLocation().toFile();
				return sourcePath.getAbsolutePath();
			}
		}
		// Also reached when no WIP JPF matches, so a platform outside the repository then yields
		// its own file path.
		return platform.file.getAbsolutePath();
	}
}
