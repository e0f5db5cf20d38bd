package com.fenreren.microej.workbench.std.launch;

import com.fenreren.microej.tools.AntToolBox;
import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.export.launch.LauncherPropertiesTool;
import com.fenreren.microej.workbench.std.filesystem.nodes.AntScript;
import com.fenreren.microej.workbench.std.filesystem.nodes.ExtensionLibrary;
import com.fenreren.microej.workbench.std.filesystem.nodes.LicenseManager;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationDelegate;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;
import com.fenreren.microej.workbench.std.launch.ext.InputOption;
import com.fenreren.microej.workbench.std.launch.ext.ListOption;
import com.fenreren.microej.workbench.std.tools.LaunchToolBox;
import com.fenreren.microej.workbench.std.tools.SortedProperties;
import org.eclipse.osgi.util.NLS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.launch.Launcher;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMRunner;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMRunnerConfiguration;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.update.configurator.ConfiguratorUtils;
import org.eclipse.update.configurator.IPlatformConfiguration;
import org.osgi.framework.Bundle;

/**
 * Launch all common aspects of a launch configuration for workbench support.
 * 
 */
public abstract class AbstractLaunchConfigurationDelegate extends LaunchConfigurationDelegate implements ILaunchConfigurationDelegate, AbstractLaunchConfigurationConstants {

	// Common properties that are set for the launch setup of build.xml.
	protected static final String PropertyExecutionMode = "execution.mode"; //$NON-NLS-1$
	protected static final String PropertyExecutionVerbose = "execution.verbose"; //$NON-NLS-1$
	protected static final String PropertyOutputDir = "output.dir"; //$NON-NLS-1$
	protected static final String PropertyCleanExtraFiles = "clean.extrafiles"; //$NON-NLS-1$	
	protected static final String PropertyPlatformDir = "platform.dir"; //$NON-NLS-1$
	protected static final String PropertyPlatformPrefix = "platform."; //$NON-NLS-1$
	protected static final String PropertyMicroEJTmpDir = "microej.io.tmpdir"; //$NON-NLS-1$
	protected static final String PropertyPropertiesFile = "properties.file"; //$NON-NLS-1$
	protected static final String PropertyAntLoggerClasspath = "ant.logger.classpath"; //$NON-NLS-1$
	protected static final String PropertyAntLoggerName = "ant.logger.name"; //$NON-NLS-1$
	protected static final String PropertyEclipseSWTPluginsPath = "eclipse.swt.plugins.path"; //$NON-NLS-1$
	protected static final String PropertyEclipseSWTPluginsPathEnabled = "eclipse.swt.plugins.path.enabled"; //$NON-NLS-1$
	protected static final String PropertyLicensesWorkingDir = "licenses.working.dir"; //$NON-NLS-1$

	// JVM heap options (in MB).
	public static final int MicroEJLaunchAntHeapMin = 256;
	public static final int MicroEJLaunchAntHeapMax = 512;

	// Ant main options.
	static final String AntBuildFileOption = "-buildfile";
	static final String AntLoggerOption = "-logger";
	static final String AntQuietOption = "-quiet";
	static final String AntVerboseOption = "-verbose";
	
	/**
	 * @returns the VM argument option string value set in configuration.
	 */
	public static String vmArguments(ILaunchConfiguration config) {
		return LaunchToolBox.getAttribute(config, IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, ""); //$NON-NLS-1$
	}
	
	/**
	 * @returns whether extra files must be cleaned after the launch.
	 */
	public static boolean cleanExtraFiles(ILaunchConfiguration config) {
		// Cleaning is enabled unless the configuration explicitly disables it.
		return LaunchToolBox.getAttribute(config, "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationCleanExtraFiles", true); //$NON-NLS-1$
	}

	/**
	 * @returns the configuration 'Verbose' field.
	 */
	public static boolean verbose(ILaunchConfiguration config) {
		return LaunchToolBox.getAttribute(config, "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationVerbose", false); //$NON-NLS-1$
	}

	/**
	 * @returns the configuration 'OutputDir' field.
	 */
	public static String getOutputDir(ILaunchConfiguration config) {
		// The default is empty, and getResource maps an empty path to null, so no output folder is
		// refreshed.
		return LaunchToolBox.getAttribute(config, "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationOutputDir", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * @returns the full path output directory. Unlike getOutputDir this method returns
	 * always the same path content, but the format is not portable.
	 */
	public static String getFullPathOutputDir(ILaunchConfiguration config) {
		return VariablesSubstitution.portableFileToFullPath(getOutputDir(config));
	}
	
	/**
	 * Launch Ant with the given config, in the required mode, and wait for its termination.
	 */
	public void launchAnt(ILaunchConfiguration config, ILaunch launch, IVMInstall install, String[] explicitVMArguments, String mode, IProgressMonitor monitor, String scriptFile, String target, boolean verbose, Properties properties) throws CoreException {
		// set assembly
		String mainTypeName = Launcher.class.getName();

		IVMRunner runner = getVMRunner(install);

		try {
			// Put Launch properties in some temporary files
			// (and check if contents changed comparing with previous launch)
			File propertiesFile;
			{
				IFile configFile = config.getFile();
				// The properties file sits next to the stored .launch file. A configuration with
				// no workspace file uses a fresh temporary directory named after the
				// configuration.
				File propertiesFileDir = (configFile == null) ? Activator.createTempDir(config.getName()) : configFile.getParent().getLocation().toFile();
				propertiesFile = new File(propertiesFileDir, config.getName() + ".launch.properties");
				boolean upToDate = false;
				if (propertiesFile.exists()) {
					Properties oldProperties = new Properties();
					FileInputStream fileInputStream = new FileInputStream(propertiesFile);
					try {
						oldProperties.load(fileInputStream);
					} finally {
						fileInputStream.close();
					}
					// An unchanged file is neither deleted nor rewritten, so its modification time
					// stays as it was after the previous launch with identical properties.
					if (oldProperties.equals(properties)) {
						upToDate = true;
					} else {
						// A failed delete is only logged. The write below still opens the same
						// file and overwrites its content.
						if (!propertiesFile.delete()) {
							Activator.log("Cannot create launch properties file");
						}
					}
				}
				if (!upToDate) {
					SortedProperties sortedProperties = new SortedProperties();
					sortedProperties.putAll(properties);
					FileOutputStream fileOutputStream = new FileOutputStream(propertiesFile);
					try {
						sortedProperties.store(fileOutputStream, CommonMessages.Message_GeneratedBy + "com.fenreren.microej.workbench.std" + " " + Activator.getDefault().getVersion()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} finally {
						fileOutputStream.close();
					}
				}
			}

			// enter quiet mode by default
			File loggerClasspath;
			String logger;
			boolean quiet;

			// Verbose runs use Ant's DefaultLogger without -quiet. Quiet runs use the workbench
			// logger from the Ant support jar, or fall back to DefaultLogger when that jar is
			// absent. Quiet and verbose are never both set.
			if (verbose) {
				loggerClasspath = null;
				logger = "org.apache.tools.ant.DefaultLogger"; //$NON-NLS-1$
				quiet = false;
			}
			else {
				loggerClasspath = MicroEJ.getAntSupportJar();
				logger = (loggerClasspath == null) ? "org.apache.tools.ant.DefaultLogger" : "com.fenreren.microej.workbench.std.MicroEJWorkbenchLogger"; //$NON-NLS-1$ //$NON-NLS-2$
				quiet = true;
			}

			// Set assembly
			VMRunnerConfiguration runConfig = new VMRunnerConfiguration(mainTypeName, getVMRunnerClasspath(properties));

			// VM Arguments
			ArrayList<String> argsVect = new ArrayList<String>();
			// The default heap pair is added only when no explicit argument starts with -Xms or
			// -Xmx. A single explicit "-Xmx1G" therefore suppresses both "-Xms256M" and
			// "-Xmx512M". Other heap flags do not count.
			boolean noHeapOption = true;
			for (String explicitArg : explicitVMArguments) {
				argsVect.add(explicitArg);
				if (explicitArg.startsWith("-Xms") || explicitArg.startsWith("-Xmx")) { //$NON-NLS-1$ //$NON-NLS-2$
					noHeapOption = false;
				}
			}
			if (noHeapOption) {
				argsVect.add("-Xms" + MicroEJLaunchAntHeapMin + "M"); //$NON-NLS-1$ //$NON-NLS-2$
				argsVect.add("-Xmx" + MicroEJLaunchAntHeapMax + "M"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// java.library.path becomes a direct JVM option here, and the property loop below
			// skips it so it is not passed twice.
			String javaLibraryPathProperty = properties.getProperty("java.library.path"); //$NON-NLS-1$
			if (javaLibraryPathProperty != null) {
				argsVect.add("-Djava.library.path=" + javaLibraryPathProperty); //$NON-NLS-1$
			}
			
			// Build file will use ant.logger.classpath system property as the
			// classpath used to load ant.logger.name logger class if defined. 
			argsVect.add("-D" + PropertyAntLoggerClasspath + "=" + ((loggerClasspath == null) ? "" : loggerClasspath.getAbsolutePath())); //$NON-NLS-1$ //$NON-NLS-2$
			argsVect.add("-D" + PropertyAntLoggerName + "=" + logger); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			
			// location of the launch properties file
			argsVect.add("-D" + PropertyPropertiesFile + "=" + propertiesFile);

			// Each property is also passed as a system property (java.library.path is already set)
			Enumeration<?> keys = properties.keys();
			// Every launch property is also passed as its own -Dkey=value VM argument. Each one is
			// a single array element, so values containing spaces stay in one argument.
			while (keys.hasMoreElements()) {
				String property = (String)keys.nextElement();
				if (property.equals("java.library.path")) { //$NON-NLS-1$
					continue;
				}
				argsVect.add("-D" + property + "=" + properties.get(property)); //$NON-NLS-1$ //$NON-NLS-2$
			}

			String[] args = new String[argsVect.size()];
			argsVect.toArray(args);
			runConfig.setVMArguments(args);

			// Launch Arguments
			ArrayList<String> progArgsVect = new ArrayList<String>();
			if (quiet) {
				progArgsVect.add(AntQuietOption);
			}
			if (verbose) {
				progArgsVect.add(AntVerboseOption);
			}
			progArgsVect.add(AntLoggerOption);
			progArgsVect.add(logger);
			progArgsVect.add(AntBuildFileOption);
			progArgsVect.add(scriptFile);

			// add target to program arguments if specified.
			if (target != null) {
				progArgsVect.add(target);
			}

			String[] progArgs = new String[progArgsVect.size()];
			progArgsVect.toArray(progArgs);
			runConfig.setProgramArguments(progArgs);

			// Ant runs with the script's folder as its working directory, so relative paths in the
			// script resolve against it.
			runConfig.setWorkingDirectory(new File(scriptFile).getParent());

			LaunchWrapper launchWrapper = new LaunchWrapper(launch);

			// This turns off the JDT start-on-first-thread option for the Ant VM.
			launchWrapper.setAttributeInConfiguration("org.eclipse.jdt.launching.ATTR_USE_START_ON_FIRST_THREAD", false); //$NON-NLS-1$

			//Execute runner
			runner.run(runConfig, launchWrapper, monitor);

			// runner.run returns before Ant ends. This poll blocks until the process terminates,
			// so the output refresh below and endLaunch see the final files.
			waitForTermination(launch, monitor);

			// Refresh the output folder
			IResource resourceFolder = getResource(getOutputDir(config));
			// getResource returns null for an empty output directory or for one not written as
			// ${project_loc:...} or ${workspace_loc}. In that case no refresh happens. Cancelling
			// the refresh is ignored.
			if (resourceFolder != null) {
				try {
					resourceFolder.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				} catch (OperationCanceledException e) {
				}
			}
		} catch (IOException e) {
			// An I/O failure while writing the properties file is logged and reported as a launch
			// error, and Ant is not started in that case.
			Activator.log(e);
			throw new CoreException(new Status(IStatus.ERROR, "com.fenreren.microej.workbench.std", String.valueOf(e.getMessage()), e)); //$NON-NLS-1$
		}
	}


	/**
	 * Get classpath used to start the ant runner
	 */
	protected String[] getVMRunnerClasspath(Properties properties) {
		// Classpath order is the Ant jars, then the optional Ant support jar, then the JDT core
		// entry. That last entry is one path-separator-joined string and may be empty.
		URL[]	antClasspathURLs	= AntToolBox.getAntClasspath();
		List<String>	classpath	= new ArrayList<String>();
		for(URL url : antClasspathURLs) {
			File file = PluginToolBox.eclipseFileURLToFile(url);
			if (file != null) {
				classpath.add(file.getAbsolutePath());
			}
		}

		File f = MicroEJ.getAntSupportJar();
		if (f != null)
			classpath.add(f.getAbsolutePath());
		
		classpath.add(getJDTCoreClassPath());

		return classpath.toArray(new String[classpath.size()]);
	}

	/**
	 * This message is called by derived Launcher instances to check if asynchronous ant run is completed.
	 * It returns if ant is terminated or if monitor is canceled.
	 * In both cases, ant must have been stopped.
	 * Three events may stop ant.
	 * - Whether running process returns (ant run completed)
	 * - Whether monitor is canceled (user canceled command)
	 * - Whether launch is terminated (finalized resource store)
	 */
	protected void waitForTermination(ILaunch launch, IProgressMonitor monitor) {
		// This polls every 250 ms. Interrupts are ignored, and the launch is terminated only when
		// the monitor was cancelled.
		while (!monitor.isCanceled() && !launch.isTerminated()) {
			try {
				Thread.sleep(250 /* millis */);
			} catch (InterruptedException ie) {
			}
		}
		if (monitor.isCanceled()) {
			try {
				launch.terminate();
			} catch (DebugException de) {
			}
		}
	}

	/**
	 * Returns the VM runner used to launch Ant.
	 */
	protected IVMRunner getVMRunner(IVMInstall install) {
		// The runner always uses run mode. The requested launch mode reaches the script only
		// through the execution.mode property.
		return install.getVMRunner(ILaunchManager.RUN_MODE);
	}

	@Override // from LaunchConfigurationDelegate
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		LauncherProperties launcherProperties = new LauncherProperties();
		try {
			fillProperties(config, mode, launch, monitor, launcherProperties);
			Properties properties = launcherProperties.getProperties();
			// endLaunch runs only when fillProperties and the Ant run both finish without an
			// exception. When a CoreException escapes, post-actions do not run and the temporary
			// directory stays.
			launch(config, mode, launch, monitor, properties);
			endLaunch(config, mode, launch, monitor, properties);
		}
		catch(CoreException e) {
			IStatus status = e.getStatus();
			// A CoreException with INFO severity cancels the monitor instead of failing the
			// launch. Any other severity is rethrown.
			if(status.getSeverity() == IStatus.INFO) {
				// An info status cancels the monitor instead of reporting an error.
				monitor.setCanceled(true); 
			}
			else {
				throw e;
			}
		}
	}

	/**
	 * Execute the launch script associated to this launch configuration.
	 * Throw an error if AntScript is missing.
	 */
	protected void launch(ILaunchConfiguration config,  String mode, ILaunch launch, IProgressMonitor monitor, Properties properties) throws CoreException {
		AntScript script = getScript(config);
		if (script ==null) {
			throw launchScriptUnrecoverableError();
		}
		String target = getTarget(config);
		String[] explicitVMArgs = LaunchToolBox.getArguments(vmArguments(config));
		launchAnt(config, launch, JavaRuntime.computeVMInstall(config), explicitVMArgs, mode, monitor, script.file.getAbsolutePath(), target, verbose(config), properties);
		
	}
	
	/**
	 * Returns build launch script for a launch configuration
	 */
	protected abstract AntScript getScript(ILaunchConfiguration config);
	
	/**
	 * Returns build target for a launch configuration
	 */
	protected abstract String getTarget(ILaunchConfiguration config);

	/**
	 * Fill all properties from this launch configuration.
	 */
	protected void fillProperties(ILaunchConfiguration config, String mode, ILaunch	launch, IProgressMonitor monitor, LauncherProperties launcherProperties) throws CoreException {

		// Save workspace before launching
		ResourcesPlugin.getWorkspace().save(true, monitor); 

		// An architecture must be loaded.
		MicroEJArchitecture<?> arch = MicroEJArchitecture.getArchitecture();
		if (arch == null) {
			throw new CoreException(PluginToolBox.status("com.fenreren.microej.workbench.std", //$NON-NLS-1$
					MicroEJLaunchConfigurationMessages.ErrorNoLoadedMicroEJArchitecture, false));
		}

		// Test again if architecture corresponds to a release.
		Release release = arch.getCurrentRelease();
		if (release == null) {
			throw new CoreException(PluginToolBox.status("com.fenreren.microej.workbench.std", //$NON-NLS-1$
					MicroEJLaunchConfigurationMessages.ErrorNoLoadedMicroEJArchitecture, false));
		}

		// Test if platform
		PlatformInfos infos = MicroEJLaunchHelper.getPlatformInfos(config);
		if (infos == null) {
			throw new CoreException(PluginToolBox.status("com.fenreren.microej.workbench.std", //$NON-NLS-1$
					NLS.bind(MicroEJLaunchConfigurationMessages.TargetTabErrorInvalidXXX,
							 MicroEJLaunchConfigurationMessages.ExecutionTabLabelJPF),
					false));
		}

		// This uses the platform described by the configuration, or the newest compatible one in
		// the release.
		Platform platform = release.getPlatformOrNewestCompatible(infos);
		if (platform == null) {
			throw new CoreException(PluginToolBox.status("com.fenreren.microej.workbench.std", //$NON-NLS-1$
					NLS.bind(MicroEJLaunchConfigurationMessages.TargetTabErrorInvalidXXX,
					MicroEJLaunchConfigurationMessages.ExecutionTabLabelJPF)
					+ '\n' + infos.getCompleteDescription() 
					+ '\n' + arch.getRoot(),
					false));
		}
		
		launcherProperties.put(PropertyExecutionMode, mode);

		launcherProperties.put(PropertyOutputDir, getFullPathOutputDir(config));
		
		String platformDir = platform.file.getAbsolutePath();
		launcherProperties.put(PropertyPlatformDir, platformDir);

		PlatformInfos platformInfos = platform.getReleaseInfos();
		
		Properties platformIdentification = platformInfos.store(null, PropertyPlatformPrefix);
		launcherProperties.putAll(platformIdentification);
		
		launcherProperties.put(PropertyPlatformPrefix + "printableName", platformInfos.getPrintableName());
		
		if (cleanExtraFiles(config)) {
			// Only the presence of this key carries the flag. Its value is always empty, and the
			// key is absent when the option is off.
			launcherProperties.put(PropertyCleanExtraFiles, ""); //$NON-NLS-1$
		}
		
		boolean verbose = verbose(config);
		if (verbose) {
			launcherProperties.put(PropertyExecutionVerbose, ""); //$NON-NLS-1$
		}
		
		File osLibraryDir = platform.getOSLibraryDir();
		if (osLibraryDir != null) {
			launcherProperties.put("java.library.path", osLibraryDir.getAbsolutePath());
		}
		
		LicenseManager licenseManager = platform.licenseManager;
		if (licenseManager != null) {
			launcherProperties.put(PropertyLicensesWorkingDir, licenseManager.workingDir.getAbsolutePath());
		}
		
		// This reads a system property of the workbench JVM, not a launch configuration attribute.
		if (Boolean.getBoolean(PropertyEclipseSWTPluginsPathEnabled)) {
			launcherProperties.put(PropertyEclipseSWTPluginsPath, getSWTPluginsPath());
		}
		
		// A new temporary directory is created for every launch. endLaunch deletes it only when
		// clean extra files is enabled.
		File microejTmpDir = createMicroEJTmpDir(config);
		launcherProperties.put(PropertyMicroEJTmpDir, microejTmpDir.getAbsolutePath());		
	}

	/**
	 * Execute the post actions, then clean up according config settings.
	 */
	protected void endLaunch(ILaunchConfiguration config,  String mode, ILaunch launch, IProgressMonitor monitor, Properties properties) {
		// This reads the temporary directory that fillProperties stored under microej.io.tmpdir. A
		// subclass that overrides fillProperties must keep that property, because new File(null)
		// throws NullPointerException here.
		File tmpDir = new File(properties.getProperty(PropertyMicroEJTmpDir));
		File expectedPostActionsFile = new File(tmpDir, PostActionsFilename);
		executePostActions(config, mode, launch, monitor, properties, expectedPostActionsFile);
		deleteMicroEJTmpDir(tmpDir, config);
	}

	/** Name of the post actions file. */
	private static final String PostActionsFilename = ".postactions";

	/**
	 * Execute the associated actions to the file <code><i>.postactions</i></code>.
	 * @param actionsFile the postactions file to be parsed
	 */
	protected void executePostActions(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor, Properties properties, File actionsFile) {
		// Open actions file
		FileInputStream fis;
		try {
			fis = new FileInputStream(actionsFile);
		} catch (IOException e) {
			return;
		}

		// Read line per line the actions file
		BufferedReader r = new BufferedReader(new InputStreamReader(fis));
		try {
			String line;
			while(true) {
				try {
					line = r.readLine();
				} catch (IOException e) {
					return;
				}
				if (line == null) {
					return;
				}
				line = line.trim();
				// Blank lines and lines starting with '#' are ignored. A missing file or a read
				// error ends processing silently.
				if ((line.length() == 0) || line.startsWith("#")) {
					continue;
				}

				// Split line with the delimiter ":"
				String action;
				String parameters;
				// The line is split at the first colon only, so parameters may contain colons. For
				// example, "OPEN:C:\out\r.html" gives action "OPEN" and parameters
				// "C:\out\r.html". A line without a colon gets empty parameters.
				int actionEnd = line.indexOf(':');
				if (actionEnd == -1) {
					action = line;
					parameters = "";
				}
				else {
					action = line.substring(0, actionEnd);
					parameters = line.substring(actionEnd + 1);
				}
				executePostAction(config, mode, launch, monitor, properties, action, parameters);
			}
		} finally {
			try {
				r.close();
			} catch (IOException e) {
			}
		}
	}

	/** Describes the action 'OPEN'. */
	private static final String PostActionsOPEN = "OPEN";

	/**
	 * Execute the given action with the given parameters.
	 * @param action the action to be executed
	 * @param parameters the parameters associated to the action
	 */
	private void executePostAction(ILaunchConfiguration config, String mode, ILaunch launch,
			IProgressMonitor monitor, Properties properties, String action, String parameters) {
		// Only OPEN is handled. Other actions, and paths that do not exist, are ignored.
		if (action.equals(PostActionsOPEN)) {
			final String path = parameters;
			File f = new File(path);
			if (f.exists()) {
				// extract the file path in the resource manager context
				String portableParent = VariablesSubstitution.substituteWellKnownVariable(f.getParent(), "workspace_loc");
				IContainer outputFolder = (IContainer) getResource(portableParent);

				UIJob job;
				IFile report;
				// A file found as a member of a workspace folder opens in an editor. Otherwise it
				// opens externally through its URI. Both run in a UIJob because opening requires
				// the UI thread.
				if (outputFolder != null && (report = (IFile) outputFolder.findMember(new Path(f.getName()))) != null) {
					final IFile fReport = report; // uses externally scoped variable in job			
					job = new UIJob(PostActionsOPEN) {
						@Override
						public IStatus runInUIThread(IProgressMonitor m) {
							Activator.openInEditor(fReport);
							return Status.OK_STATUS;
						}
					};
				} else {
					final URI uri = f.toURI(); // uses externally scoped variable in job
					job = new UIJob(PostActionsOPEN) {
						@Override
						public IStatus runInUIThread(IProgressMonitor m) {
							Activator.openExternal(uri);
							return Status.OK_STATUS;
						}
					};
				}
				job.schedule();
			}
		}
	}

	protected File createMicroEJTmpDir(ILaunchConfiguration config) throws CoreException {
		String configName = config.getName();
		try {
			return Activator.createTempDir(configName);
		} catch (IOException e) {
			Activator.log(e);
			// An I/O failure creating the directory is logged and reported as the unrecoverable
			// configuration error.
			throw launchScriptUnrecoverableError();
		}
	}
	
	protected void deleteMicroEJTmpDir(File microejTmpDir, ILaunchConfiguration config) {
		if (cleanExtraFiles(config)) {
			FileToolBox.deleteRecursively(microejTmpDir);
		}		
	}
	
	private static String swtPluginsPath;

	/**
	 * The SWT path is computed once and kept in a static field, so plugins installed later are not
	 * picked up.
	 */
	private String getSWTPluginsPath() {
		if (swtPluginsPath == null) {
			swtPluginsPath = getAllPluginsClasspath(".*org.eclipse.swt.*");
		}
		return swtPluginsPath;
	}

	private static String getAllPluginsClasspath(String regexpFilter) {
		Pattern p = Pattern.compile(regexpFilter);
		IPlatformConfiguration conf = ConfiguratorUtils.getCurrentPlatformConfiguration();
		URL[] plugins = conf.getPluginPath();
		
		StringBuffer pluginPath = new StringBuffer(10000);
		// Plugins are visited from last to first. URLs that cannot be converted are skipped. The
		// pattern must match the whole absolute path, and each match is followed by the path
		// separator.
		for (int i = plugins.length; --i >= 0; ) {
			File pluginFile;
			try {
				pluginFile = new File(PluginToolBox.eclipseFileURLToValidURL(plugins[i]).toURI());
			} catch (Exception e) {
				continue;
			}

			if (pluginFile.exists()) {
				final String path = pluginFile.getAbsolutePath();
				Matcher m = p.matcher(path);
				if(m.matches()) {
					pluginPath.append(path);
					pluginPath.append(File.pathSeparator);
				}
			}
		}
		return pluginPath.toString();
	}


	private static String getBundleFilePath(String bundleSymbolicName)	{		
		String path = null;
		// This returns null when the bundle is not installed or its file cannot be located. The
		// failure is logged.
		Bundle bundle = org.eclipse.core.runtime.Platform.getBundle(bundleSymbolicName);
		if (bundle != null) {
			try {
				File pluginFile = FileLocator.getBundleFile(bundle);
				path = pluginFile.getAbsolutePath();							
			} catch (IOException e) {
				Activator.log(e);
			}
		}		
		return path;
	}
	

	private static final String PI_JDT_CORE = "org.eclipse.jdt.core";
	private static final String PI_JDT_CORE_GLOB = ".*org\\.eclipse\\.jdt\\.core.*";
	/**
	 * The one-element array is both the lock and the cache. It is computed once per session.
	 */
	private static final String[] JDT_CLASSPATH = new String[1]; // one cell array to make it synchronized

	private static String getJDTCoreClassPath()	{
		synchronized (JDT_CLASSPATH) {
			if (JDT_CLASSPATH[0] == null) {
				StringBuilder builder = new StringBuilder();
				String path = getBundleFilePath(PI_JDT_CORE);
				if (path != null) {
					java.nio.file.Path pluginsDir = Paths.get(path).getParent();
					try (java.nio.file.DirectoryStream<java.nio.file.Path> stream = Files.newDirectoryStream(pluginsDir)) {
						stream
							.forEach((p) -> {
								// The pattern is applied with String.matches to each file name in
								// the directory that holds the jdt.core bundle. Every match is
								// appended, each followed by the path separator.
								if (p.getFileName().toString().matches(PI_JDT_CORE_GLOB)) { 
									builder.append(p.toAbsolutePath().toString()); 
									builder.append(File.pathSeparator);
								}
							});
					} catch (IOException e) {
						Activator.log(e);
					}
				}
				// An empty result is cached too, so a missing bundle is not searched for again.
				JDT_CLASSPATH[0] = builder.toString();
			}
			return JDT_CLASSPATH[0];
		}
	}
	
	/**
	 * Returns the resource object for a specified path in the current workspace. The path is a portable path compatible with ANT file.
	 * This method manages only paths starting with ${project_loc:...} or ${workspace_loc}.
	 * 
	 * @return the resource, or null if the path is not in one of these forms
	 */
	protected static IResource getResource(String portablePath)	{		
		String projectLocPrefix = "${project_loc:"; //$NON-NLS-1$
		IWorkspaceRoot ws = ResourcesPlugin.getWorkspace().getRoot();
		// For example, "${project_loc:P}/a/b" maps to workspace member "P/a/b", and
		// "${workspace_loc}/P/a" maps to "/P/a". Any other form, including the empty string, gives
		// null.
		if (portablePath.startsWith(projectLocPrefix)) {
			int endArg = portablePath.indexOf('}');
			String project = portablePath.substring(projectLocPrefix.length(), endArg);
			String folders = portablePath.substring(endArg + 1);
			return ws.findMember(new Path(project + folders));
		}
		String workpaceLocPrefix = "${workspace_loc}"; //$NON-NLS-1$
		if (portablePath.startsWith(workpaceLocPrefix)) {
			int endVar = portablePath.indexOf('}');
			String folders = portablePath.substring(endVar + 1);
			return ws.findMember(new Path(folders));
		}
		return null;
	}

	/**
	 * Return an exception reporting an unrecoverable error.
	 */
	protected CoreException launchScriptUnrecoverableError() {
		return new CoreException(PluginToolBox.status("com.fenreren.microej.workbench.std", //$NON-NLS-1$
				MicroEJLaunchConfigurationMessages.ErrorLaunchConfigurationContainsError,
				false));
	}
	
	protected void fillExtensionOptions(ILaunchConfiguration config, ExtensionLibrary extension, LauncherProperties launcherProperties) throws CoreException {
		String launchConfigurationPrefix = "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationJPFConfigurationTab"; //$NON-NLS-1$
		Map map = config.getAttributes();
		
		// Iterate on key set
		Object[] attributes = map.keySet().toArray();
		
		// Get the components extension class loaders, used when the current class loader fails.
		extension.getExtensionAPI();
		ClassLoader[] platformExtensionLoaders = extension.getExtensionLoader();
		
		Class[] getPropertyValueMethodArguments = { Map.class, String.class, LauncherProperties.class };
		
		for (int i = attributes.length; --i >= 0; ) {
			Object attribute = attributes[i];
			String attrName = attribute.toString();
			// Only attributes named prefix + CSTARTDelimiter + class name + CENDDelimiter are
			// handled. All others are skipped.
			if (!(attrName.startsWith(launchConfigurationPrefix + InputOption.CSTARTDelimiter))) {
				// If this attribute does not correspond to field created in JPF launch tab.
				continue;
			}
			
			// By the same time, get some informations about attribute
			int classnameStartPtr = launchConfigurationPrefix.length() + InputOption.CSTARTDelimiter.length();
			int classnameEndPtr = attrName.indexOf(InputOption.CENDDelimiter, classnameStartPtr);
			if (classnameEndPtr == -1) {
				// If syntax of this attribute is not supported.
				continue;
			}
			// Extract class name.
			String className = attrName.substring(classnameStartPtr, classnameEndPtr);
			
			// Load class
			Class optionClass;
			// The class is looked up first through this class's own loader, then through each
			// extension loader in array order. The first success wins.
			try {
				// Try first to load the class with current classloader.
				optionClass = Class.forName(className);
			} catch (Throwable t) {
				// Then check if isn't in components extension classloader.
				if (platformExtensionLoaders == null) {
					continue;
				}
				optionClass = loadClass(className, platformExtensionLoaders);
				if (optionClass == null) {
					continue;
				}
			}
			// setPropertyValue must be public and static with parameters (Map, String,
			// LauncherProperties), since it is invoked with a null receiver.
			Method m;
			try {
				// Get method for setting property from its value
				m = optionClass.getMethod("setPropertyValue", getPropertyValueMethodArguments);
			} catch (NoSuchMethodException e) {
				Activator.log(e);
				// A missing setPropertyValue method stops processing of all remaining attributes,
				// unlike a load or invoke failure, which skips only the current one.
				return;
			}

			try {
				m.invoke(null, map, attrName, launcherProperties);
			} catch (Throwable t) {
				// This exception should not be thrown.
				Activator.log(t);
				continue;
			}
		}
	}

	private Class loadClass(String className, ClassLoader[] extensionLoaders) {
		int nbLoaders = extensionLoaders.length;
		int i = -1;
		// Class.forName with initialize set to true runs the class's static initializers. The
		// method returns null when no loader succeeds.
		while(++i < nbLoaders) {
			try {
				// Try to load the class with every extension classloader.
				return Class.forName(className, true, extensionLoaders[i]);					
			}
			catch (Throwable t) {
				continue;
			}
		}
		return null;	
	}

	/**
	 * Fill the specified properties with the content of the properties files added in
	 * launch configuration or in platform embed options.
	 * The launch configuration files are read first, from last to first, then the platform embed options files.
	 * 
	 */
	protected void fillLaunchPropertiesWithOptionsPropertiesFiles(ILaunchConfiguration config, List<File> platformEmbedOptionsPropertiesFiles, LauncherProperties launcherProperties) throws CoreException {
		List<String> launchPropertiesFiles = config.getAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationOptionPropertiesFiles", new ArrayList()); //$NON-NLS-1$
		try {
			// Configuration files are read from last to first, then the platform embed option
			// files. An I/O error, including a missing file, stops all remaining files and is only
			// logged. An unknown-variable error propagates.
			for (int i = launchPropertiesFiles.size(); --i >= 0; ) {
				String path = launchPropertiesFiles.get(i);
				File propertiesFile = new File(VariablesSubstitution.portableFileToFullPath(path));
				fillLaunchPropertiesWithOptionsPropertiesFile(config, launcherProperties, propertiesFile, path);
			}
			for (File file : platformEmbedOptionsPropertiesFiles) {
				fillLaunchPropertiesWithOptionsPropertiesFile(config, launcherProperties, file, file.getAbsolutePath());
			}
		} catch (IOException e) {
			Activator.log(e);
		}
	}

	private void fillLaunchPropertiesWithOptionsPropertiesFile(ILaunchConfiguration config, LauncherProperties launcherProperties, File propertiesFile, String path) throws CoreException, IOException {
		Properties properties = new Properties();
		// FileReader decodes the file with the platform default charset.
		try (FileReader reader = new FileReader(propertiesFile)) {
			properties.load(reader);
			List<String> protectedProperties = getProtectedProperties();
			for (String key : properties.stringPropertyNames()) {
				// ignore protected properties
				if (protectedProperties.contains(key)) {
					continue;
				}
				String value = properties.getProperty(key);
				// Variables are checked before ${launcher.properties.dir} is replaced. Any other
				// ${...} in a value aborts the launch with a CoreException.
				checkForUnknowVariables(value, path);
				// For example, "${launcher.properties.dir}/lib" in dir/a.properties becomes
				// "dir/lib".
				value = value.replace("${launcher.properties.dir}", propertiesFile.getParent());
				
				String separatorAttributeName = ListOption.getSeparatorAttributeName(key);
				// A key with a separator attribute in the configuration is stored as a list.
				// Otherwise it is stored as a single string.
				if (config.hasAttribute(separatorAttributeName)) {
					String separator = config.getAttribute(separatorAttributeName, "");
					// String.split treats the separator as a regular expression and drops trailing
					// empty items. For example, "a;b;;" split on ";" gives [a, b].
					List<String> values = new ArrayList<String>();
					for (String item : value.split(separator)) {
						values.add(item);
					}
					launcherProperties.put(key, values, separator);
					continue;
				}
				launcherProperties.put(key, value);
			}
		}
	}

	protected List<String> getProtectedProperties() {
		// Matching is by exact key, so PropertyPlatformPrefix protects only the key "platform."
		// itself. java.library.path is not in this list.
		return Arrays.asList(new String[] {PropertyExecutionMode, PropertyExecutionVerbose, PropertyOutputDir,
						PropertyCleanExtraFiles, PropertyPlatformDir, PropertyPlatformPrefix,
						PropertyMicroEJTmpDir, PropertyPropertiesFile, PropertyAntLoggerClasspath,
						PropertyAntLoggerName, PropertyEclipseSWTPluginsPath, PropertyLicensesWorkingDir});
	}

	private static void checkForUnknowVariables(String string, String propertiesFile) throws CoreException {
		List<String> unknownVariables = LauncherPropertiesTool.containsUnknowVariables(string);
		if (unknownVariables.size() > 0 ) {
			StringBuffer buf = new StringBuffer("Found unknown variables in ");
			buf.append(propertiesFile);
			buf.append(':');
			buf.append('\n');
			for (String unknownVariable : unknownVariables) {
				buf.append("\t- ");
				buf.append(unknownVariable);
				buf.append('\n');
			}
			buf.append("Only '${launcher.properties.dir}' is authorized in properties files.");
			IStatus status = new Status(IStatus.ERROR, "com.fenreren.microej.workbench.std", buf.toString()); //$NON-NLS-1$
			throw new CoreException(status);
		}
	}	

	
	@Override
	protected IProject[] getProjectsForProblemSearch(ILaunchConfiguration configuration, String mode) throws CoreException {
		// Get java project from configuration
		IJavaProject javaProject = JavaRuntime.getJavaProject(configuration);
		if (javaProject == null) {
			// A null result means no projects are searched for problems before launching.
			return null;
		}
		return computeReferencedBuildOrder(new IProject[] {javaProject.getProject() });
	}

	/**
	 * Updates the project references in the launch configuration attributes after a project rename.
	 */
	public void renameProjectNameLaunch(ILaunchConfigurationWorkingCopy copy, String originalProjectName, String newProjectName) throws CoreException {
		{
			// An empty project name attribute is left empty. Only a stored name is replaced.
			String attributeProjectName = MicroEJLaunchConfigurationDelegate.getProjectName(copy);

			// Test if project name is not built dynamically ( probably with a LaunchConfigurationTab)
			if(attributeProjectName.length() != 0) {
				// Store the new project name
				MicroEJLaunchConfigurationDelegate.setProjectName(copy, newProjectName);
			}
		}
		
		// These expressions have the form "${workspace_loc}" and "${project_loc:Name}".
		IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();
		String workspaceLoc = manager.generateVariableExpression("workspace_loc", null); //$NON-NLS-1$
		String originalProjectLoc = manager.generateVariableExpression("project_loc", originalProjectName); //$NON-NLS-1$
		String newProjectLoc = manager.generateVariableExpression("project_loc", newProjectName); //$NON-NLS-1$
		
		// Extract all attributes as a wrapped map of key/value
		Map attributes = copy.getAttributes();
		Set keySet = attributes.keySet();
		Iterator it = keySet.iterator();
		
		// Walk through attributes and changes all sources names with original name.
		while(it.hasNext()) {
			String attributeName = (String)it.next();
			
			// Now it is time to extract the content (Caution : all attributes content are not only string)
			Object value = attributes.get(attributeName);
			// Only String values and List values are rewritten. Other attribute types are left as
			// they are.
			if (value instanceof String) {
				String oldValue = (String)value;
				
				// replaceAttributeContent returns the same instance when nothing changes, so the
				// identity test below detects a change.
				String newValue = replaceAttributeContent(oldValue, originalProjectName, newProjectName, manager, originalProjectLoc, newProjectLoc, workspaceLoc);
				
				// Test if job of replaceAllReferences has changed string content
				if(newValue != oldValue ) {
					// Update content directly in the map and store it in working copy.
					copy.setAttribute(attributeName, newValue);
				}
			} else if (value instanceof List) {
				List l = (List)value;
				boolean changed = false;
				for (int i = l.size(); --i >= 0; ) {
					// List elements are cast to String, so a list attribute holding other types
					// would throw ClassCastException here.
					String oldValue = (String)l.get(i);
					String newValue = replaceAttributeContent(oldValue, originalProjectName, newProjectName, manager, originalProjectLoc, newProjectLoc, workspaceLoc);
					// Test if job of replaceAllReferences has changed string content
					if(newValue != oldValue ) {
						// Update content directly in the map and store it in working copy.
						l.set(i, newValue);
						changed = true;
					}					
				}
				if (changed) {
					copy.setAttribute(attributeName, l);
				}
			}
		}
	}	

	/**
	 * A ${project_loc:Old} match replaces every occurrence and returns at once. The
	 * ${workspace_loc} rule is then not applied to the same value.
	 */
	private String replaceAttributeContent(String oldValue, String originalProjectName, String newProjectName, IStringVariableManager manager, String originalProjectLoc, String newProjectLoc, String workspaceLoc ) {
		// Here we look for ${project_loc:MicroEJLibraryOne} or ${project_loc} in attribute value.
		if( oldValue.indexOf(originalProjectLoc) != -1) {
			// We have to store new value, by replacing ${project_loc:MicroEJLibraryOne} 
			// or ${project_loc} by ${project_loc:MicroEJLibraryDuplicate}.
			// The original attribute value is overwritten.
			return oldValue.replace(originalProjectLoc, newProjectLoc);
		}
		
		// If not found, test if begins with ${workspace_loc}, if not skip it, no changes is necessary
		if(oldValue.startsWith(workspaceLoc)) {
			// Here we treat only attribute that begins with "${workspace_loc}"
			// Retrieve relative location just after ${workspace_loc}
			// Relative path begins with '/' and has a minimal length of 2 (two slash)
			String relativePath = oldValue.substring(workspaceLoc.length());
			Path p = new Path(relativePath);

			String[] segments = p.segments();
			int nbSegments = segments.length;
			// If attribute begins with ${workspace_loc}/MicroEJLibraryOne/...
			// We have to store new value, by replacing MicroEJLibraryOne by MicroEJLibraryDuplicate.
			// The original attribute value is overwritten.
			if(nbSegments>0 && segments[0].equals(originalProjectName)) {
				StringBuilder sb = new StringBuilder(workspaceLoc);
				
				sb.append(File.separatorChar);
				sb.append(newProjectName);
				// The loop starts at segment 1 to skip the renamed project. Segments are joined
				// with File.separatorChar. For example, "${workspace_loc}/Old/src/a" becomes
				// "${workspace_loc}/New/src/a" on a '/' platform.
				for (int i = 0; ++i < nbSegments; ) {
					String segment = segments[i];
					sb.append(File.separatorChar);
					sb.append(segment);
				}
				return sb.toString();
			}
		}
		return oldValue;
	}
}
