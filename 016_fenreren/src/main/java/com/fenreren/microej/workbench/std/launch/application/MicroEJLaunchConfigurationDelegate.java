package com.fenreren.microej.workbench.std.launch.application;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.AbstractJVM;
import com.fenreren.microej.workbench.std.filesystem.nodes.AntScript;
import com.fenreren.microej.workbench.std.filesystem.nodes.ExtensionLibrary;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;
import com.fenreren.microej.workbench.std.filesystem.nodes.LaunchScript;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroJvm;
import com.fenreren.microej.workbench.std.launch.AbstractMicroEJLaunchConfigurationDelegate;
import com.fenreren.microej.workbench.std.launch.CommandLineVMRunner;
import com.fenreren.microej.workbench.std.launch.LauncherProperties;
import com.fenreren.microej.workbench.std.launch.MicroEJLaunchHelper;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;
import com.fenreren.microej.workbench.std.tools.DialogToolBox;
import com.fenreren.microej.workbench.std.tools.IvyToolBox;
import com.fenreren.microej.workbench.std.tools.LaunchToolBox;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Stream;

import javax.xml.XMLConstants;

import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.report.ResolveReport;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMConnector;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMRunner;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Standalone Java Application {@link ILaunchConfigurationDelegate} implementation, used to allow microEJ application
 * launch.
 *
 */
@SuppressWarnings("restriction")
public class MicroEJLaunchConfigurationDelegate extends AbstractMicroEJLaunchConfigurationDelegate
		implements MicroEJLaunchConfigurationConstants {

	/*
	 * Properties for MicroEJ configuration
	 */
	protected static final String PropertyS3Dir = "s3.dir";
	protected static final String PropertyMicroJvmDir = "microjvm.dir";

	/*
	 * MicroEJ build process properties
	 */
	protected static final String PropertyApplicationClasspath = "application.classpath";
	protected static final String PropertyApplicationMainClass = "application.main.class";
	protected static final String PropertyHILMockUPWorkbenchClasspath = "hil.mockup.workbench.classpath";
	protected static final String PropertyFrontPanelWorkbenchClasspath = "frontpanel.workbench.classpath";
	protected static final String PropertyApplicationResources = "application.resources";
	protected static final String PropertyApplicationRequire = "application.require";
	protected static final String PropertyApplicationImmutables = "application.immutables";
	protected static final String PropertyApplicationProjectDir = "application.project.dir";

	/*
	 * The following property is used by the platform script.
	 */
	protected static final String PropertyDebugPort = "debug.port";

	/*
	 * Ant logger for MicroEJ ant script executions
	 */
	public static final String AntDefaultLogger = "org.apache.tools.ant.DefaultLogger";
	public static final String WorkbenchLogger = "com.fenreren.microej.workbench.std.MicroEJWorkbenchLogger";

	/*
	 * Used when the debug port is missing or is not a number
	 */
	private static final int DefaultDebugPort = 8000;

	public static final String TYPE_ID = "com.fenreren.microEJ.workbench.MicroEJLaunchConfigurationType";
	
	/**
	 * Ivy attribute value to identify a mock project.
	 */
	private static final String FOUNDATION_MOCK_BUILD_TYPE = "build-microej-mock";
	private static final String MOCK_TYPE_ATTRIBUTE_NAME = "mockType";
	private static final String FRONTPANEL_MOCK_TYPE = "frontpanel";
	private final static String FRONT_PANEL_FOLDER = "src/main/resources";
	private final static String FRONT_PANEL_FILE_EXTENSION = ".fp";

	private final ILog logger = Activator.getDefault().getLog();

	private enum ProjectType {
		MOCK, FRONTPANEL, FRONTPANEL_MOCK
	}

	@Override
	public void fillProperties(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor,
			LauncherProperties launcherProperties) throws CoreException {
		logger.log(new Status(IStatus.INFO, "com.fenreren.microej.workbench.std", "Setting properties for launcher " + config.getName()));
		super.fillProperties(config, mode, launch, monitor, launcherProperties);

		JavaPlatform jpf = (JavaPlatform) MicroEJLaunchHelper.getPlatform(config);
		boolean executeOnS3AndNotOnBoard = executeOnS3AndNotOnBoard(config);
		// The simulator VM is used for S3 launches and the configured VM otherwise. Either one may
		// be missing, and both cases end the launch.
		AbstractJVM vm = executeOnS3AndNotOnBoard ? jpf.s3 : jpf.getVM(getVM(config));
		if (vm == null) {
			throw launchScriptUnrecoverableError();
		}

		// This copies platform.dir, which super.fillProperties sets, so the copy must come after
		// the super call.
		launcherProperties.put("jpf.dir", launcherProperties.get("platform.dir"));
		launcherProperties.put("vm.name", vm.getName());
		launcherProperties.put("vm.dir", vm.file.getAbsolutePath());

		if (jpf.s3 != null) {
			launcherProperties.put(PropertyS3Dir, jpf.s3.file.getAbsolutePath());
		}

		if (jpf.hasEmbPart()) {
			MicroJvm[] vms = jpf.vms;
			// The array is scanned from the end, so when several entries have kind 1, the one with
			// the highest index wins.
			for (int i = vms.length; --i >= 0;) {
				MicroJvm lvm = vms[i];
				// kind 1 identifies the MicroJvm
				if (lvm.getKind() == 1) {
					launcherProperties.put(PropertyMicroJvmDir, lvm.file.getAbsolutePath());
					break;
				}
			}
		}

		// Add extra properties
		List<String> list = getExtraProperties(config);
		if (list != null) {
			// Entries are applied from last to first, so when a key appears twice the earlier
			// entry is written last. Each entry is split at its first '=' only, so "a=b=c" gives
			// key "a" and value "b=c". An entry with no '=' gives its whole text as the key and an
			// empty value.
			for (int i = list.size(); --i >= 0;) {
				String keyEqualsValue = list.get(i);
				int indexFirstEqual = keyEqualsValue.indexOf('=');
				String key;
				String value;
				if (indexFirstEqual == -1) {
					key = keyEqualsValue;
					value = "";
				} else {
					key = keyEqualsValue.substring(0, indexFirstEqual);
					value = keyEqualsValue.substring(indexFirstEqual + 1, keyEqualsValue.length());
				}
				launcherProperties.put(key, value);
			}
		}

		// Fill options and other properties from launchers
		fillApplicationOptions(config, jpf.workbenchExtension, launcherProperties, MicroEJArchitecture.getArchitecture(), jpf, vm);
		fillExtensionOptions(config, jpf.workbenchExtension, launcherProperties);
		fillLaunchPropertiesWithOptionsPropertiesFiles(config, jpf.options.getPropertiesFiles(), launcherProperties);

		// To be sure that there is a value for debug port
		String debugPortValue = launcherProperties.get(PropertyDebugPort);
		if (debugPortValue != null) {
			try {
				Integer.parseInt(debugPortValue);
				// This early return skips everything below it, so the debug-port check has to
				// remain the last step of this method. When the value parses, it is kept
				// unchanged.
				return;
			} catch (NumberFormatException e) {
				// It was not a number
			}
		}

		// This is reached when the debug port is missing or is not an integer. Because of this,
		// the property always holds a parseable integer once fillProperties returns.
		launcherProperties.put(PropertyDebugPort, String.valueOf(DefaultDebugPort));
	}

	/**
	 * Put necessary properties in {@link LauncherProperties} to configure all the {@link IOption} necessary to run the
	 * application on the board.
	 *
	 * @param config The {@link ILaunchConfiguration} for which properties have to be determined.
	 * @param extension The {@link ExtensionLibrary} used by this config.
	 * @param launcherProperties The list of the properties that will be filled.
	 * @param arch The architecture of the platform
	 * @param jpf The {@link JavaPlatform} of the project.
	 * @param vm The {@link AbstractJVM} selected for the execution.
	 * @throws CoreException If anything goes wrong.
	 */
	protected void fillApplicationOptions(ILaunchConfiguration config, ExtensionLibrary extension,
			LauncherProperties launcherProperties, MicroEJArchitecture arch, JavaPlatform jpf, AbstractJVM vm)
			throws CoreException {
		String projectName = getProjectName(config);

		fillApplicationClasspathProperty(config, launcherProperties, arch, jpf, vm, projectName);

		// try to resolve Mock and Front Panel projects from the workspace projects
		if (GlobalPreferences.getResolveFoundationAPIInWorkspace()) {
			// Workspace mock and Front Panel projects are added only under the same preference
			// that is passed to computeClasspath. With the preference off, neither classpath
			// property is set here.
			launcherProperties.putAll(getMockAndFPClasspathProperties());
		}

		// Add the main class
		launcherProperties.put(PropertyApplicationMainClass, getMainClass(config));

		// Add the project directory
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource projectRes = root.findMember(projectName);
		// The configured project must exist in the workspace. This assert only runs when
		// assertions are enabled.
		assert (projectRes != null);
		launcherProperties.put(PropertyApplicationProjectDir,
				LaunchToolBox.workspacePathToOSPath(projectRes.getFullPath()).toOSString());
	}

	/**
	 * Fills the given {@link LauncherProperties} with the property "application.classpath" corresponding to the given
	 * {@link ILaunchConfiguration launch configuration}
	 *
	 * @param config
	 *            The {@link ILaunchConfiguration launch configuration} to fill the {@link LauncherProperties} with.
	 * @param launcherProperties
	 *            The {@link LauncherProperties} to fill.
	 * @param arch
	 *            The {@link MicroEJArchitecture architecture} to which belongs this launch configuration.
	 * @param jpf
	 *            The {@link JavaPlatform} associated with the launch configuration.
	 * @param vm
	 *            The {@link AbstractJVM} selected for the execution.
	 * @param projectName
	 *            The name of the java project of the launch configuration currently being run.
	 * @throws CoreException
	 *             If the classpath cannot be computed or the user cancels the launch.
	 */
	private void fillApplicationClasspathProperty(ILaunchConfiguration config, LauncherProperties launcherProperties,
			MicroEJArchitecture arch, JavaPlatform jpf, AbstractJVM vm, String projectName) throws CoreException {


		AntScript antScript = getScript(config);
		if (antScript == null) {
			throw launchScriptUnrecoverableError();
		}

		// searching application's classpath:
		//
		// We have to determine and to store into launcher properties the entire
		// classpath of the application. Each kinds of entries are present following this list:
		// - dependencies to project into projectName classpath
		// - all the dependencies of the above project classpath

		final String[] classpath;
		try {
			// computeClasspath fills this map with each unresolved library name mapped to the
			// projects that reference it. An empty map means nothing is missing.
			Map<String, List<IJavaProject>> msg = new HashMap<>();
			classpath = LaunchToolBox.computeClasspath(arch, jpf, vm, antScript, projectName, msg, GlobalPreferences.getResolveFoundationAPIInWorkspace());
			if (msg.size() > 0) {
				StringBuilder buffer = new StringBuilder();
				buffer.append(NLS.bind(MicroEJLaunchConfigurationMessages.ErrorUnresolvedClasspathVariableEntry, jpf.getReleaseInfos().getPrintableName())).append('\n');
				for (String missingLibrary : msg.keySet()) {
					List<IJavaProject> projectsLists = msg.get(missingLibrary);
					StringBuilder projectsBuffer = new StringBuilder();
					boolean first = true;
					for (IJavaProject project : projectsLists) {
						if(!first) {
							projectsBuffer.append(", ");
						}
						first = false;
						projectsBuffer.append(project.getElementName());
					}
					buffer.append(" - ").append(NLS.bind(MicroEJLaunchConfigurationMessages.ErrorUnresolvedClasspathVariable, new String[] { missingLibrary, projectsBuffer.toString() })).append('\n');
				}
				buffer.append('\n').append(MicroEJLaunchConfigurationMessages.QuestionProceedWithLaunch);
				final String message = buffer.toString();
				// If no status handler is registered for promptStatus, the launch goes on without
				// asking, even when libraries are unresolved.
				IStatusHandler prompter = DebugPlugin.getDefault().getStatusHandler(promptStatus);
				if (prompter != null) {
					AskContinueRunnable runnable = new AskContinueRunnable(message);
					// The dialog must run on the display thread. syncExec blocks until the user
					// answers, so doContinue() below reads the final choice.
					Display.getDefault().syncExec(runnable);
					boolean doContinue = runnable.doContinue();
					if (!doContinue) {
						throw new CoreException(new Status(IStatus.INFO, "com.fenreren.microej.workbench.std", message));
					}
				}
			}
		} catch (Throwable e) {
			// abort always throws. The return only lets the compiler treat classpath as assigned
			// below. A user cancel thrown inside the try also ends up here and is rethrown with an
			// ERROR status carrying the same message.
			abort(e);
			return;
		}

		// The entries are joined with the platform path separator and no trailing separator. For
		// example, {"a.jar", "b.jar"} becomes "a.jar:b.jar" on Unix and "a.jar;b.jar" on Windows.
		// An empty classpath gives "".
		StringBuilder cpConcat = new StringBuilder();
		for (int i = 0, length = classpath.length; i < length; i++) {
			cpConcat.append(classpath[i]);
			if (i < length - 1) {
				cpConcat.append(File.pathSeparatorChar);
			}
		}
		String applicationClasspath = cpConcat.toString();
		logger.log(new Status(IStatus.INFO, "com.fenreren.microej.workbench.std",
				"Property \"" + PropertyApplicationClasspath + "\" set to \"" + applicationClasspath + "\""));
		launcherProperties.put(PropertyApplicationClasspath, applicationClasspath);
	}

	/**
	 * This is run on the display thread. Its result is written there and read by the launching
	 * thread once syncExec returns.
	 */
	private final class AskContinueRunnable implements Runnable {
		private final String message;
		private boolean doContinue;

		private AskContinueRunnable(String message) {
			this.message = message;
		}

		@Override
		public void run() {
			String dialogResult = DialogToolBox.openOkCancelDialog(Display.getDefault().getActiveShell(),
					"Unresolved classpath", null, message, MessageDialog.WARNING);
			// Only the OK label counts as continuing. Any other result of the dialog cancels the
			// launch.
			doContinue = dialogResult.equals(IDialogConstants.OK_LABEL) ? true : false;
			System.out.println(
					"MicroEJLaunchConfigurationDelegate.AskContinueRunnable.run() " + dialogResult + " " + doContinue);
		}

		public boolean doContinue() {
			return doContinue;
		}
	}

	/**
	 * Every open Java project in the workspace is classified. Each path is appended followed by a
	 * separator, and the trailing one is removed below. Both properties are always set, even when
	 * they are empty.
	 */
	protected Properties getMockAndFPClasspathProperties() throws CoreException {
		Properties properties = new Properties();

		StringBuilder mockPaths = new StringBuilder();
		StringBuilder frontPanelPaths = new StringBuilder();

		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		for (IProject project : workspaceRoot.getProjects()) {
			IJavaProject javaProject = getJavaProject(project);
			if (javaProject != null) {
				ProjectType projectType = getProjectType(javaProject);
				if (projectType == null) {
					// pass
				} else {
					switch (projectType) {
					case MOCK:
						logger.log(new Status(IStatus.INFO, "com.fenreren.microej.workbench.std", "Mock project detected: \""
								+ javaProject.getElementName() + "\", adding it to the Mock classpath."));
						addProjectToClasspath(javaProject, mockPaths);
						break;
					case FRONTPANEL:
						logger.log(new Status(IStatus.INFO, "com.fenreren.microej.workbench.std", "Front Panel project detected: \""
								+ javaProject.getElementName() + "\", adding it to the Front Panel classpath."));
						addProjectToClasspath(javaProject, frontPanelPaths);
						break;
					case FRONTPANEL_MOCK:
						logger.log(new Status(IStatus.INFO, "com.fenreren.microej.workbench.std", "Front Panel Mock project detected: \""
								+ javaProject.getElementName() + "\", adding it to the Front Panel classpath."));
						addProjectToClasspath(javaProject, frontPanelPaths);
						break;
					}
				}
			}
		}

		// Each path was appended followed by a separator, so this drops only the trailing one. For
		// example, "a.jar:b.jar:" becomes "a.jar:b.jar".
		if (mockPaths.length() > 0) {
			mockPaths = mockPaths.deleteCharAt(mockPaths.length() - 1);
		}
		if (frontPanelPaths.length() > 0) {
			frontPanelPaths = frontPanelPaths.deleteCharAt(frontPanelPaths.length() - 1);
		}

		logger.log(new Status(IStatus.INFO, "com.fenreren.microej.workbench.std", "Property \"" + PropertyHILMockUPWorkbenchClasspath
				+ "\" set to \"" + mockPaths.toString() + "\""));

		logger.log(new Status(IStatus.INFO, "com.fenreren.microej.workbench.std", "Property \"" + PropertyFrontPanelWorkbenchClasspath
				+ "\" set to \"" + frontPanelPaths.toString() + "\""));

		properties.put(PropertyHILMockUPWorkbenchClasspath, mockPaths.toString());
		properties.put(PropertyFrontPanelWorkbenchClasspath, frontPanelPaths.toString());

		return properties;
	}

	/**
	 * The mock build type is checked before Front Panel detection, so a mock project is never
	 * reported as FRONTPANEL. A project without an Ivy resolve report, or matching neither check,
	 * gives null and is skipped by the caller.
	 */
	protected ProjectType getProjectType(IJavaProject javaProject) throws JavaModelException {
		ResolveReport resolveReport = getIvyResolveReport(javaProject);
		if (resolveReport != null) {
			ModuleDescriptor md = resolveReport.getModuleDescriptor();

			if (FOUNDATION_MOCK_BUILD_TYPE.equals(IvyToolBox.getBuildType(md))) {
				String mockTypeAttribute = IvyToolBox.getBuildTypeAttribute(md, MOCK_TYPE_ATTRIBUTE_NAME);
				if (FRONTPANEL_MOCK_TYPE.equals(mockTypeAttribute)) {
					return ProjectType.FRONTPANEL_MOCK;
				}
				// Any mockType value other than the Front Panel one, including a missing
				// attribute, counts as a plain mock.
				return ProjectType.MOCK;
			} else if (isFrontPanelProject(javaProject)) {
				return ProjectType.FRONTPANEL;
			}
		}

		return null;
	}
	
	protected ResolveReport getIvyResolveReport(IJavaProject javaProject) throws JavaModelException {
		IvyClasspathContainer ivyClasspathContainer = IvyToolBox.getIvyClasspathContainer(javaProject);
		if (ivyClasspathContainer == null) {
			return null;
		}
		return ivyClasspathContainer.getResolveReport();
	}

	/**
	 * Each entry is followed by a separator. The caller removes the last one once all projects are
	 * added.
	 */
	protected void addProjectToClasspath(IJavaProject javaProject, StringBuilder classpath) throws JavaModelException {
		String[] fpClasspath = LaunchToolBox.computeMockClasspath(javaProject, true);
		for (String classpathElement : fpClasspath) {
			classpath.append(classpathElement).append(File.pathSeparatorChar);
		}
	}

	protected boolean isMockProject(IJavaProject javaProject) throws JavaModelException {

		ResolveReport resolveReport = getIvyResolveReport(javaProject);
		if (resolveReport == null) {
			return false;
		}

		ModuleDescriptor md = resolveReport.getModuleDescriptor();

		return FOUNDATION_MOCK_BUILD_TYPE.equals(IvyToolBox.getBuildType(md));
	}

	protected boolean isFrontPanelMockProject(IJavaProject javaProject) throws JavaModelException {

		ResolveReport resolveReport = getIvyResolveReport(javaProject);
		if (resolveReport == null) {
			return false;
		}

		ModuleDescriptor md = resolveReport.getModuleDescriptor();

		return FOUNDATION_MOCK_BUILD_TYPE.equals(IvyToolBox.getBuildType(md))
				&& FRONTPANEL_MOCK_TYPE.equals(IvyToolBox.getBuildTypeAttribute(md, MOCK_TYPE_ATTRIBUTE_NAME));
	}

	/**
	 * The resources folder must exist, its first .fp file must parse as a descriptor, and the
	 * project must have an Ivy classpath container.
	 */
	protected boolean isFrontPanelProject(IJavaProject javaProject) throws JavaModelException {
		IFile iResourcesFolder = javaProject.getProject().getFile(Path.fromOSString(FRONT_PANEL_FOLDER));
		File resourcesFolder = new File(iResourcesFolder.getLocation().toString());
		if (!resourcesFolder.exists()) {
			return false;
		}

		try (Stream<java.nio.file.Path> walk = Files.walk(resourcesFolder.toPath())) {
			// Only the first regular .fp file found by the walk is examined. If that file is not a
			// descriptor, the project is rejected even when another .fp file would match.
			Optional<java.nio.file.Path> frontPanelFile = walk
					.filter(path -> Files.isRegularFile(path)).filter(path -> path.toString().endsWith(FRONT_PANEL_FILE_EXTENSION))
					.findFirst();
			if (!frontPanelFile.isPresent()) {
				return false;
			}
			if (!isFrontPanelDescriptor(frontPanelFile.get().toFile())) {
				return false;
			}
		} catch (IOException e) {
			return false;
		}

		IvyClasspathContainer ivyClasspathContainer = IvyToolBox.getIvyClasspathContainer(javaProject);
		if (ivyClasspathContainer != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if the given frontpanel file is a frontpanel descriptor file.
	 * 
	 * @param file
	 *            The path to the frontpanel descriptor.
	 * 
	 * @return true if the file is recognized as a frontpanel descriptor, otherwise false
	 */
	private boolean isFrontPanelDescriptor(File file) {
		try {
			XMLReader fileReader = XMLReaderFactory.createXMLReader();
			fileReader.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			fileReader.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			FPDescriptorReader fpDescriptorReader = new FPDescriptorReader();
			fileReader.setContentHandler(fpDescriptorReader);

			// Unreadable or malformed files end in the catch below and count as not being a
			// descriptor.
			fileReader.parse(file.getAbsolutePath());

			return fpDescriptorReader.isFrontPanelDescriptor();
		} catch (IOException | SAXException e) {
			return false;
		}
	}

	@Override
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor,
			Properties properties) throws CoreException {

		logger.log(new Status(IStatus.INFO, "com.fenreren.microej.workbench.std", "Starting launcher " + config.getName()));

		// Launch the debug connector
		if (mode.equals(ILaunchManager.DEBUG_MODE)) {
			// This parse relies on fillProperties having stored an integer under the debug port
			// key. A value that is not a number would throw here before the launch starts.
			int debugPort = Integer.parseInt(properties.getProperty(PropertyDebugPort));

			// Perform debug launch in a separate thread
			final ILaunch fLaunch = launch;
			final int fDebugPort = debugPort;
			final IProgressMonitor fMonitor = monitor;
			// The connector runs on its own thread so that super.launch below can go on to start
			// the VM. The connector sleeps and retries while that VM comes up. Running it inline
			// would block the launch that it waits for.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						launchDebugConnector(fLaunch, fDebugPort, fMonitor);
					} catch (CoreException e) {
						Activator.log(e);
					}
				}
			}).start();
		}

		super.launch(config, mode, launch, monitor, properties);
	}

	/**
	 * Rethrow a {@link CoreException} with a status consisting of the status <code>Status.ERROR</code>, the code
	 * <code>0</code>, and the message of <code>ex</code>.
	 *
	 * @param ex
	 *            the specified throwable
	 * @throws CoreException
	 *             the core exception
	 */
	public static void abort(Throwable ex) throws CoreException
	{
		abort(ex.getMessage(), ex, 0);
	}

	/**
	 * Rethrow a {@link CoreException} with a status consisting of the status <code>Status.ERROR</code>, the specified code, and the
	 * specified message.
	 *
	 * @param message
	 *            the specified message
	 * @param exception
	 *            the specified cause
	 * @param code
	 *            the specified code
	 * @throws CoreException
	 *             the core exception
	 */
	public static void abort(String message, Throwable exception, int code) throws CoreException
	{
		throw new CoreException(new Status(IStatus.ERROR, "com.fenreren.microej.workbench.std", code, message, exception));
	}

	/**
	 * Return the java project corresponding to the given project.
	 *
	 * @param project
	 *            The project for which a java project must be found.
	 * @return The corresponding java project if existing, null otherwise.
	 * @throws CoreException
	 *             If an exception occurs.
	 */
	public static IJavaProject getJavaProject(IProject project) throws CoreException {
		// Closed projects and projects without the Java nature give null, and callers skip them.
		if (!project.isOpen()) {
			return null;
		}
		if (!project.hasNature(JavaCore.NATURE_ID)) {
			return null;
		}
		return JavaCore.create(project);
	}

	/**
	 * Launch the debug connector.
	 *
	 * @param launch
	 *            The launch.
	 * @param port
	 *            The port to use for the debug connector.
	 * @param monitor
	 *            The progress monitor used to know if caller has been canceled.
	 * @return true if the debug connector has been connected, false otherwise (monitor has been canceled or all
	 *         attempts failed).
	 * @throws CoreException
	 *             If no debug connector is available.
	 */
	private boolean launchDebugConnector(ILaunch launch, int port, IProgressMonitor monitor) throws CoreException {
		IVMConnector connector = JavaRuntime.getDefaultVMConnector();
		if (connector == null) {
			// abort always throws, so the connector is never null past this point.
			abort(MicroEJLaunchConfigurationMessages.ErrorNoDebugConnector, null, 119);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("port", String.valueOf(port));
		map.put("hostname", "localhost");
		// At least 10 seconds
		int connectTimeout = JavaRuntime.getPreferences().getInt(JavaRuntime.PREF_CONNECT_TIMEOUT);
		int DEFAULT_CONNECT_TIMEOUT = 10000;
		if (connectTimeout < DEFAULT_CONNECT_TIMEOUT) {
			connectTimeout = DEFAULT_CONNECT_TIMEOUT;
		}

		map.put("timeout", "" + connectTimeout);

		if (monitor.isCanceled()) {
			return false;
		}
		monitor.worked(1);

		// One attempt is made per 500 ms of timeout, plus one. With the 10000 ms minimum that
		// gives 21 attempts and about 10.5 s of sleeping, not counting the time each connect call
		// takes.
		int MaxNbTrys = (connectTimeout / 500) + 1;
		for (int nbTrys = MaxNbTrys; --nbTrys >= 0;) {
			try {
				// An interrupt is ignored and the attempt still goes ahead.
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				// Do nothing
			}
			try {
				connector.connect(map, monitor, launch);
				return true;
			} catch (CoreException e) {
				// A failed connect is retried unless the monitor was canceled. On cancel, any
				// debug targets already attached are disconnected before giving up.
				if (monitor.isCanceled()) {
					IDebugTarget[] debugTargets = launch.getDebugTargets();
					for (int i = 0; i < debugTargets.length; i++) {
						IDebugTarget target = debugTargets[i];
						if (target.canDisconnect()) {
							target.disconnect();
						}
					}
					return false;
				}
			}
		}

		// When every attempt fails, the result is false and no exception is thrown.
		return false;
	}

	/**
	 * Get the script to execute for the given configuration.
	 *
	 * @param config
	 *            The {@link ILaunchConfiguration} to get the script to execute for.
	 * @return The {@link LaunchScript} to execute for the given configuration, or null if no platform is found.
	 */
	@Override
	protected LaunchScript getScript(ILaunchConfiguration config) {
		boolean s3AndNotBoard = executeOnS3AndNotOnBoard(config);
		// The script name depends on the S3-or-board choice. A missing platform gives null, which
		// fillApplicationClasspathProperty turns into an unrecoverable error.
		String scriptName = s3AndNotBoard ? getLaunchConfigurationScriptS3(config) : getLaunchConfigurationScriptBoard(config);

		JavaPlatform p = (JavaPlatform) MicroEJLaunchHelper.getPlatformOrNull(config);
		if (p == null) {
			return null;
		}

		return p.getLaunchScript(scriptName, s3AndNotBoard);
	}

	/**
	 * Return the target of the execution: simulator or board.
	 *
	 * @param config
	 *            The {@link ILaunchConfiguration} to get the target for.
	 * @return The target of the execution: "s3" or "board".
	 */
	@Override
	protected String getTarget(ILaunchConfiguration config) {
		return executeOnS3AndNotOnBoard(config) ? "s3" : "board";
	}

	// ////////////////////////
	// //// API /////
	// ////////////////////////

	/**
	 * @see org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants#ATTR_PROJECT_NAME
	 * @param config
	 *            The {@link ILaunchConfiguration}.
	 * @return The project name of the running config.
	 */
	public static String getProjectName(ILaunchConfiguration config) {
		// The standard JDT attribute takes precedence. The second key is read only when the first
		// is empty, and an empty string comes back when neither is set.
		String value = LaunchToolBox.getAttribute(config, IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, "");
		if (value.length() != 0) {
			return value;
		}
		return LaunchToolBox.getAttribute(config, "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationProject", "");
	}

	/**
	 * Updates the given config with the given project name.
	 *
	 * @param config
	 *            The {@link ILaunchConfigurationWorkingCopy}.
	 * @param projectName
	 *            The project name of the configuration.
	 */
	public static void setProjectName(ILaunchConfigurationWorkingCopy config, String projectName) {
		// Both keys are written so that getProjectName finds the value whichever key it reads.
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, projectName);
		config.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationProject", projectName);
	}

	/**
	 * @see org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants#ATTR_MAIN_TYPE_NAME
	 * @param config
	 *            The {@link ILaunchConfiguration}.
	 * @return The main class of the running config.
	 */
	public static String getMainClass(ILaunchConfiguration config) {
		String value = LaunchToolBox.getAttribute(config, IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, "");
		if (value.length() != 0) {
			return value;
		}
		return LaunchToolBox.getAttribute(config, "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationMainClass", "");
	}

	/**
	 * Updates the given config with the given main class name.
	 *
	 * @param config
	 *            The {@link ILaunchConfigurationWorkingCopy}.
	 * @param projectName
	 *            The main class name of the configuration.
	 */
	public static void setMainClass(ILaunchConfigurationWorkingCopy config, String projectName) {
		// Both keys are written so that getMainClass finds the value whichever key it reads.
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, projectName);
		config.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationMainClass", projectName);
	}

	public static ILaunchConfigurationType getLaunchConfigurationType() {
		ILaunchConfigurationType type = LaunchToolBox.getLaunchConfigurationType(TYPE_ID);
		Assert.isNotNull(type);
		return type;
	}

	@Override
	protected List<String> getProtectedProperties() {
		// The list is copied before adding to it, and the result is returned unmodifiable.
		List<String> properties = new ArrayList<>(super.getProtectedProperties());
		properties.add(PropertyS3Dir);
		properties.add(PropertyMicroJvmDir);
		properties.add(PropertyApplicationClasspath);
		properties.add(PropertyApplicationMainClass);
		properties.add(PropertyHILMockUPWorkbenchClasspath);
		properties.add(PropertyFrontPanelWorkbenchClasspath);
		properties.add(PropertyApplicationResources);
		properties.add(PropertyApplicationRequire);
		properties.add(PropertyApplicationImmutables);
		properties.add(PropertyApplicationProjectDir);

		return Collections.unmodifiableList(properties);
	}

	// ///////////////////////////
	// Tests
	// ///////////////////////////
	@SuppressWarnings("javadoc")
	public static String[] getExpectedCommandLine(final ILaunchConfiguration config) {
		final CommandLineVMRunner[] commandLineRunnerContainer = new CommandLineVMRunner[1];
		// This delegate records the runner it creates. It also cancels the monitor instead of
		// waiting for the process, so launch returns as soon as the command line has been built.
		MicroEJLaunchConfigurationDelegate delegate = new MicroEJLaunchConfigurationDelegate() {
			@Override
			protected IVMRunner getVMRunner(IVMInstall install) {
				// A one-element array lets the anonymous class hand the runner back to this
				// method.
				return commandLineRunnerContainer[0] = new CommandLineVMRunner(install);
			}

			@Override
			protected void waitForTermination(ILaunch launch, IProgressMonitor monitor) {
				monitor.setCanceled(true);
			}
		};
		@SuppressWarnings("deprecation")
		Launch launch = new Launch(config, ILaunchManager.RUN_MODE, null);
		try {
			delegate.launch(config, launch.getLaunchMode(), launch, new NullProgressMonitor());
		} catch (CoreException e1) {
			// A launch that fails gives null rather than a command line.
			return null;
		}

		return commandLineRunnerContainer[0].getCommandLine();
	}
}
