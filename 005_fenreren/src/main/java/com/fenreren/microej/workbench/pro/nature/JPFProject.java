package com.fenreren.microej.workbench.pro.nature;

import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitectureConstants;
import com.fenreren.microej.workbench.pro.builder.ConfigManager;
import com.fenreren.microej.workbench.pro.builder.JPFBuilder;
import com.fenreren.microej.workbench.pro.filesystem.nodes.JPF;
import com.fenreren.microej.workbench.pro.filesystem.nodes.ProRelease;
import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.pro.microejtools.MicroEJProArchitectureLoader;
import com.fenreren.microej.workbench.std.arch.InvalidArchitectureException;
import com.fenreren.microej.workbench.std.arch.InvalidArchitectureMessages;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.BasicVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.Version;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.WorkbenchVersion;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.InfosToolBox;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * Representation of a MicroEJ JPF project.
 * 
 */
public class JPFProject implements MicroEJProArchitectureConstants {

	/**
	 * One or more letters, digits or underscores. For example, "my_jpf1" matches and "my-jpf" does
	 * not.
	 */
	public static final String STRING_PATTERN = "[A-Za-z0-9_]+"; //$NON-NLS-1$
	public static final String URL_PATTERN = "(?:https?://)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]"; //$NON-NLS-1$

	/**
	 * Filter accepting all the files except <i>release.properties</i> files.
	 */
	public static final FilenameFilter allButReleaseInfos = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			// Only this exact, case-sensitive name is excluded, in any directory.
			return !name.equals("release.properties"); //$NON-NLS-1$
		}
	};

	private final IProject project;
	/**
	 * Set by updateJPF on every exit, including failures, and reset only by clean(). It means "no
	 * rebuild needed", not "built successfully".
	 */
	private boolean isBuilt;

	/**
	 * The loaded JPF, or <code>null</code> if none has been loaded successfully.
	 */
	public WipJPF jpf;

	/**
	 * Creates a new JPFProject instance.
	 *
	 * @param project the IProject representing this project.
	 */
	public JPFProject(IProject project) {
		this.project = project;
	}

	/**
	 * @return true if the project has been build at least once
	 */
	public boolean isBuilt() {
		return isBuilt;
	}

	/**
	 * @return <code>true</code> if the project is complete.
	 */
	public boolean isComplete() {
		// Both are needed because a failed update leaves isBuilt true with jpf still null.
		if (isBuilt && jpf != null) {
			return true;
		}
		return false;
	}

	/**
	 * @return the project.
	 */
	public IProject getProject() {
		return project;
	}

	/**
	 * Remove the {@link WipJPF} from the architecture.
	 */
	public void clean() {
		WipJPF oldJPF = jpf;
		if (oldJPF != null) {
			// With no current architecture, the JPF is only detached from this project.
			MicroEJProArchitecture architecture = (MicroEJProArchitecture) MicroEJArchitecture.getArchitecture();
			// This uses the same lock under which updateJPF publishes a JPF, so removal and
			// publication do not interleave.
			synchronized (this) {
				if (architecture != null) {
					architecture.removeWorkingJPF(oldJPF);
				}
				jpf = null;
			}
		}
		// This is reset even when no JPF was loaded, so a failed update can be retried after
		// clean().
		isBuilt = false; // in any case build will have to be done again
	}

	/**
	 * @return the <i>source</i> folder.
	 */
	public IFolder getSourceFolder() {
		return project.getFolder("source"); //$NON-NLS-1$
	}

	/**
	 * @return the <i>build</i> folder.
	 */
	public IFolder getBuildFolder() {
		return project.getFolder("build"); //$NON-NLS-1$
	}

	/**
	 * @return the folder of the given pack, among the pack folders listed in the configuration
	 *         file (the one whose <i>release.properties</i> names the pack), or <code>null</code>.
	 */
	public IFolder getPackFolder(PackInfos packInfos) {
		try {
			IFolder[] packFolders = new ConfigManager().read(this);
			if (packFolders != null) {
				for (IFolder packFolder : packFolders) {
					PartialPackInfos infos = new PartialPackInfos();
					if (loadReleaseInfos(packFolder, infos, false) && packInfos.getName().equals(infos.getName())) {
						return packFolder;
					}
				}
			}
		} catch (CoreException e) {
			Activator.log(e);
		}
		return null;
	}

	/**
	 * @return the configuration file.
	 */
	public IFile getConfigFile() {
		return project.getFile(".config"); //$NON-NLS-1$
	}

	/**
	 * @return true if this resource is the configuration file of the JPF
	 */
	public boolean isConfigFile(IResource resource) {
		return getConfigFile().equals(resource);
	}

	/**
	 * @return true if this resource is javaAPIs of the source folder file
	 */
	public boolean isJavaAPIsFolder(IResource resource) {
		// isJavaAPIsFolder == source/javaAPIs
		if (resource.getName().equals("javaAPIs") && resource.getParent().getParent() == project) { //$NON-NLS-1$
			// This is reached only for a folder named javaAPIs two levels below the project, such
			// as source/javaAPIs. The middle folder's name is not checked.
			return true;
		}
		return false;
	}

	/**
	 * @return the release properties file.
	 */
	public IFile getReleaseInfosFile() {
		return getSourceFolder().getFile("release.properties"); //$NON-NLS-1$
	}

	/**
	 * @return the XPF infos if valid and <code>null</code> otherwise.
	 * Errors and warnings are not saved on problems markers.
	 */
	public PlatformInfos getXPFInfos() {
		try {
			// The public variants never add markers, and they turn a CoreException into a log
			// entry plus null. Callers therefore see a failure just like invalid infos.
			return getXPFInfos(false);
		} catch (CoreException e) {
			Activator.log(e);
			return null;
		}
	}

	/**
	 * @param addMarkers <code>true</code> to save JPF problems on problems markers.
	 * @return the XPF infos if valid and <code>null</code> otherwise.
	 * @throws CoreException if something went wrong.
	 */
	private PlatformInfos getXPFInfos(boolean addMarkers) throws CoreException {
		// XPF infos come from build/release.properties, while JPF infos come from the source
		// folder.
		IFolder buildFolder = getBuildFolder();
		PlatformInfos xpfInfos = new PlatformInfos();
		if (!loadReleaseInfos(buildFolder, xpfInfos, addMarkers)) {
			return null;
		}
		return xpfInfos;
	}

	/**
	 * @return the JPF infos if valid and <code>null</code> otherwise.
	 * Errors and warnings are not saved on problems markers.
	 */
	public PartialPlatformInfos getJPFInfos() {
		try {
			return getJPFInfos(false);
		} catch (CoreException e) {
			Activator.log(e);
			return null;
		}
	}

	/**
	 * @param addMarkers <code>true</code> to save JPF problems on problems markers.
	 * @return the JPF infos if valid and <code>null</code> otherwise.
	 * @throws CoreException if something went wrong.
	 */
	private PartialPlatformInfos getJPFInfos(boolean addMarkers) throws CoreException {
		IFolder sourceFolder = getSourceFolder();
		PartialPlatformInfos jpfInfos = new PartialPlatformInfos();
		if (!loadReleaseInfos(sourceFolder, jpfInfos, addMarkers)) {
			return null;
		}
		return jpfInfos;
	}

	/**
	 * Updates the JPF, adding markers and registering it in the architecture.
	 */
	public String updateJPF(MicroEJProArchitecture architecture, IProgressMonitor monitor) throws CoreException {
		return updateJPF(architecture, monitor, true, true);
	}

	/**
	 * Updates the JPF and registers it in the architecture.
	 */
	public String updateJPF(MicroEJProArchitecture architecture, IProgressMonitor monitor, boolean addMarkers) throws CoreException {
		return updateJPF(architecture, monitor, addMarkers, true);
	}

	/**
	 * Updates the JPF.
	 *
	 * @return an error message, or <code>null</code> if the JPF is up to date.
	 */
	public String updateJPF(MicroEJProArchitecture architecture, IProgressMonitor monitor, boolean addMarkers, boolean addToRepository) throws CoreException {
		try {
			// Several platforms may depends on this project: don't rebuild this
			// project multiple times
			if (isBuilt) {
				// isBuilt is set in the finally block on every exit, including error returns and
				// exceptions. A failed update is therefore not retried until clean() runs.
				return null;
			}

			// Check XPF infos
			PlatformInfos xpfInfos = getXPFInfos(addMarkers);
			// XPF infos are checked first because the complete JPF infos below are built from
			// them.
			if (xpfInfos == null) {
				// cannot build a project with invalid XPF infos
				return JPFProjectMessages.Message_ErrorProjectNotBuildUntilConfigurationError;
			}

			// Store complete JPF infos in the source folder
			IFolder sourceFolder = getSourceFolder();
			PlatformInfos jpfInfos;
			try {
				File platformDirectory = sourceFolder.getLocation().toFile();

				PartialPlatformInfos partialPlatformInfos = getJPFInfos(addMarkers);
				if (partialPlatformInfos == null) {
					// cannot build a project with invalid JPF infos
					return JPFProjectMessages.Message_ErrorProjectNotBuildUntilConfigurationError;
				}
				// The partial infos from the source folder are completed from the XPF infos. The
				// result is written back and used to load the JPF.
				jpfInfos = partialPlatformInfos.createCompleteInfos(xpfInfos);
				InfosToolBox.storeInfos(jpfInfos, platformDirectory, Activator.getCompleteName());

				// Inform Eclipse the change as it doesn't get events fired from this operation
				sourceFolder.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			} catch (IOException e) {
				// IO failures are reported as a message rather than thrown, and the project still
				// counts as built.
				return NLS.bind(JPFProjectMessages.Message_ErrorUnknown, e.getMessage());
			}

			// Create JPF
			try {
				// Generate a release (if it doesn't exist)
				if (architecture.getCurrentRelease() == null) {
					// loadJPF needs a current release, cast to ProRelease, so one is created when
					// absent.
					architecture.newRelease();
				}
				MicroEJProArchitectureLoader loader = architecture.getLoader();
				File platformDirectory = getSourceFolder().getLocation().toFile();
				WipJPF jpf = new WipJPF(platformDirectory, jpfInfos, project);
				try {
					loader.loadJPF(architecture.getCurrentRelease(), jpf);
				} catch (IOException e) {
					// Load IO failures are rethrown as InvalidArchitectureException so that the
					// catch below reports them as an invalid JPF.
					throw new InvalidArchitectureException(2, e.getMessage());
				}

				synchronized (this) {
					// With addToRepository false, the JPF is set on the project without being
					// registered in the architecture.
					if (addToRepository) {
						// Add the new valid JPF to the architecture
						String error = architecture.addWorkingJPF(jpf);
						if (error != null) {
							// On a rejected registration, this.jpf is never assigned.
							return error;
						}
					}
					// From now on, this project can be used in configurations
					this.jpf = jpf;
				}
			} catch (InvalidArchitectureException e) {
				return NLS.bind(JPFProjectMessages.Message_ErrorInvalidJPF, e.getMessage());
			}
		} finally {
			isBuilt = true;
		}
		return null; // JPF has been loaded successfully
	}

	// === STATIC methods ===

	/**
	 * @return the list of all JPF projects.
	 */
	public static IProject[] getJPFProjects() {
		// List all JPF projects
		IProject[] projects = Activator.getWorkspaceRoot().getProjects();
		ArrayList<IProject> jpfProjectsList = new ArrayList<IProject>();
		// Projects whose nature query throws CoreException, such as closed ones, are skipped
		// silently.
		for (int i = -1, projectsLength = projects.length; ++i < projectsLength;) {
			IProject project = projects[i];
			try {
				if (project.hasNature("com.fenreren.microej.pro.workbench.jpfNature")) { //$NON-NLS-1$
					jpfProjectsList.add(project);
				}
			} catch (CoreException e) {
				// ignored
			}
		}
		// Results are in workspace order. The array may be empty but is never null.
		return jpfProjectsList.toArray(new IProject[jpfProjectsList.size()]);
	}

	/**
	 * @return the list of name of all JPF projects.
	 */
	public static String[] getJPFProjectNames() {
		// List all JPF projects
		IProject[] projects = Activator.getWorkspaceRoot().getProjects();
		ArrayList<String> jpfProjectsList = new ArrayList<String>();
		for (int i = -1, projectsLength = projects.length; ++i < projectsLength;) {
			IProject project = projects[i];
			try {
				// Same filter as getJPFProjects, returning names instead of handles.
				if (project.hasNature("com.fenreren.microej.pro.workbench.jpfNature")) { //$NON-NLS-1$
					jpfProjectsList.add(project.getName());
				}
			} catch (CoreException e) {
				// ignored
			}
		}
		return jpfProjectsList.toArray(new String[jpfProjectsList.size()]);
	}

	/**
	 * Create and open a new JPF project resource in the workspace.
	 *
	 * @param prj  A IProject.
	 *
	 * @param projectPath The project path.
	 *
	 * @param monitor A progress monitor.
	 *
	 * @return the project handle.
	 * @throws CoreException if project cannot be created.
	 */
	public static IProject createProject(IProject prj, URI projectPath, IProgressMonitor monitor) throws CoreException {

		// The order matters: the project must be created and opened before its description can be
		// read and changed.
		IProjectDescription desc = prj.getWorkspace().newProjectDescription(prj.getName());
		desc.setLocationURI(projectPath);
		prj.create(desc, monitor);
		prj.open(monitor);
		IProjectDescription description = prj.getDescription();
		// This replaces the whole nature list, leaving the JPF nature as the only nature.
		description.setNatureIds(new String[] { "com.fenreren.microej.pro.workbench.jpfNature" }); //$NON-NLS-1$
		prj.setDescription(description, null);

		return prj;
	}

	/**
	 * @param folder the required folder.
	 * @param addMarkers true to save errors on problems markers.
	 * @return <code>true</code> if the specified folder exists.
	 * @throws CoreException if something went wrong.
	 */
	public static boolean checkExists(IFolder folder, boolean addMarkers) throws CoreException {
		// A missing folder returns false and adds a marker only when asked to.
		if (!folder.exists()) {
			if (addMarkers) {
				// Project properties cannot be loaded
				IProject project = folder.getProject();
				JPFBuilder.addMarker(project, NLS.bind(JPFProjectMessages.Message_ErrorMissingRequiredFolder, project.getName(), folder.getName()),
						IMarker.SEVERITY_ERROR);
			}
			return false;
		}
		return true;
	}

	/**
	 * Loads the release infos in the given <i>properties</i> object.
	 *
	 * @return <code>true</code> if infos have been loaded
	 * @throws CoreException
	 *             internal error
	 */
	public static boolean loadReleaseInfos(IFolder folder, Infos infos, boolean addMarkers) throws CoreException {
		// Each expected problem returns false. Only a CoreException, for example from adding a
		// marker, propagates.
		if (!checkExists(folder, addMarkers)) {
			// required folder missing
			return false;
		}

		// Check release.properties file exists
		IFile releaseInfosFile = folder.getFile("release.properties"); //$NON-NLS-1$
		File releaseInfos = releaseInfosFile.getLocation().toFile();
		if (!releaseInfos.exists()) {
			// The marker goes on the folder because the missing file cannot carry one. Later
			// errors are attached to the file itself.
			if (addMarkers) {
				// release.properties doesn't exist
				JPFBuilder.addMarker(folder, InvalidArchitectureMessages.getMessage(6, releaseInfos.getAbsolutePath()),
						IMarker.SEVERITY_ERROR);
			}
			return false;
		}

		// Load properties file
		try {
			InfosToolBox.loadReleaseInfos(releaseInfos, infos);
		}
		catch (IOException e) {
			// I/O error while loading release.properties
			if (addMarkers) {
				JPFBuilder.addMarker(releaseInfosFile, InvalidArchitectureMessages.getMessage(7, releaseInfos.getAbsolutePath()),
						IMarker.SEVERITY_ERROR);
			}
			return false;
		}

		catch (NullPointerException e) {
			// NPE while reading release.properties: a field is missing
			if (addMarkers) {
				// The exception message is inserted into the marker text as-is.
				JPFBuilder.addMarker(releaseInfosFile, NLS.bind(JPFProjectMessages.Message_ErrorInvalidMissingField, e.getMessage()), IMarker.SEVERITY_ERROR);
			}
			return false;
		}

		catch (InvalidVersionException e) {
			// release.properties contains an invalid version field
			if (addMarkers) {
				JPFBuilder.addMarker(releaseInfosFile, NLS.bind(JPFProjectMessages.Message_ErrorInvalidVersionField, e.getMessage()), IMarker.SEVERITY_ERROR);
			}
			return false;
		}

		// Nominal case
		return true;
	}

	/**
	 * Checks the given string.
	 * <p>
	 * <b>Note:</b> Remove spaces (left and right).
	 *
	 * @throws IllegalArgumentException
	 *             if the specified string is not a valid name
	 */
	public static String check(String value, String fieldName) throws IllegalArgumentException {
		// Remove spaces (left and right)
		value = value.trim();

		// A non-empty value must match STRING_PATTERN
		if (value.length() != 0) {
			// Blank input is accepted and returned as "". For example, "  my_jpf " returns
			// "my_jpf", and "my jpf" throws.
			Pattern pattern = Pattern.compile(STRING_PATTERN);
			Matcher matcher = pattern.matcher(value);
			if (!matcher.matches()) {
				throw new IllegalArgumentException(NLS.bind(JPFProjectMessages.Message_ErrorInvalidNameField, fieldName));
			}
		}

		return value;
	}

	/**
	 * This only trims, with no pattern check, unlike check and getVendorUrl.
	 */
	public static String getProvider(String provider) {
		// Remove spaces (left and right)
		provider = provider.trim();

		return provider;
	}

	/**
	 * Checks the given string.
	 * <p>
	 * <b>Note:</b> Remove spaces (left and right).
	 *
	 * @throws IllegalArgumentException
	 *             if the specified string is not a valid URL
	 */
	public static String getVendorUrl(String vendorUrl) throws IllegalArgumentException {
		// Remove spaces (left and right)
		vendorUrl = vendorUrl.trim();

		// A non-empty URL must match URL_PATTERN
		if (vendorUrl.length() != 0) {
			// Blank input is accepted and returned as "". Only non-empty trimmed values are
			// matched against URL_PATTERN.
			Pattern pattern = Pattern.compile(URL_PATTERN);
			Matcher matcher = pattern.matcher(vendorUrl);
			if (!matcher.matches()) {
				// The field name in the message is always "vendorUrl", whatever the caller.
				throw new IllegalArgumentException(NLS.bind(JPFProjectMessages.Message_ErrorInvalidURLField, "vendorUrl")); //$NON-NLS-1$
			}
		}

		return vendorUrl;
	}

	/**
	 * Creates a new {@link Version} object from the given string.
	 *
	 * @throws InvalidVersionException
	 *             if the specified string is not a valid version
	 */
	public static Version getVersion(String version) throws InvalidVersionException {
		// Only an empty string yields null. The input is not trimmed, so " " goes on to
		// BasicVersion.
		if (version.length() == 0) {
			return null;
		}
		return new BasicVersion(version);
	}


	/**
	 * Creates a new {@link WorkbenchVersion} object from the given string.
	 *
	 * @throws InvalidVersionException
	 *             if the specified string is not a valid version
	 */
	public static WorkbenchVersion getWorkbenchVersion(String version) throws InvalidVersionException {
		// The same rule as getVersion: only "" yields null.
		if (version.length() == 0) {
			return null;
		}
		return new WorkbenchVersion(version);
	}


	/**
	 * Checks if another JPF with the same infos exists in the architecture.
	 * @param baseJPF the JPF to ignore
	 * @return <code>true</code> if it exists, otherwise <code>false</code>.
	 */
	public static boolean exists(MicroEJProArchitecture architecture,PlatformInfos platformInfos, JPF baseJPF) {
		// A null architecture means no duplicate can exist.
		if (architecture != null) {
			JPF jpf = architecture.getJPF(platformInfos);
			// This is an identity comparison: baseJPF itself is not counted, so editing a JPF does
			// not report it as its own duplicate.
			if (jpf != null && jpf != baseJPF) {
				return true;
			}
		}
		return false;
	}

}
