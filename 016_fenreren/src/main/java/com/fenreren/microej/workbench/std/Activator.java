package com.fenreren.microej.workbench.std;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.licenses.LicensesToolBox;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.TechVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.WorkbenchVersion;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 * 
 */
public class Activator extends AbstractUIPlugin implements IStartup, IResourceChangeListener, IResourceDeltaVisitor {

	/**
	 * The plug-in ID
	 */
	public static final String PLUGIN_ID = "com.fenreren.microej.workbench.std"; //$NON-NLS-1$
	
	/**
	 * The MicroEJ Launch configuration type id
	 */
	public static final String MicroEJLaunchConfigurationType_ID = "com.fenreren.microEJ.workbench.MicroEJLaunchConfigurationType"; //$NON-NLS-1$
	
	/**
	 * The MicroEJ Tool configuration type id
	 */
	public static final String MicroEJToolConfigurationType_ID = "com.fenreren.microEJ.workbench.MicroEJToolConfigurationType"; //$NON-NLS-1$
	/**
	 * The instance of this class.
	 */
	private static Activator plugin;
	
	/**
	 * Plugin version.
	 */
	private WorkbenchVersion version;

	/**
	 * Techno version.
	 */
	private TechVersion techVersion;

	/**
	 * The MicroEJ facade.
	 */
	public MicroEJ microEJ;

	public static final String TMP_DIRECTORY = "microej"; //$NON-NLS-1$

	public static File sessionTemporaryDirectory;
	
	// OSGi context.
	public BundleContext context;

    
	/**
	 * The constructor
	 */
	public Activator() {

	}

	/**
	 * plugin is assigned before the MicroEJ facade is built, so getDefault() already returns this
	 * instance while the facade initializes the repository.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		this.context = context;
		plugin = this;

		microEJ = new MicroEJ();
		microEJ.tryToInitializeRepository();

		// Hook to update MicroEJ launch configurations when attached project
		// is renamed 
		org.eclipse.core.resources.IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // Only POST_CHANGE events are received, so resourceChanged sees each change batch once,
        // after it is complete.
        workspace.addResourceChangeListener(this, org.eclipse.core.resources.IResourceChangeEvent.POST_CHANGE);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The facade is stopped and the listener removed before super.stop, so the bundle is still
		// active while they shut down.
		microEJ.stop();
		this.plugin = null;
		
        org.eclipse.core.resources.IWorkspace workspace = ResourcesPlugin.getWorkspace();
        workspace.removeResourceChangeListener(this);
		
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the plug-in instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns the package-fragment name
	 * 
	 * @return the plugin name
	 */
	public static String getCompleteName() {
		// Valid only while the plug-in is started, since getDefault() is null before start and
		// after stop. The result is PLUGIN_ID, a dash, then the version's string form.
		return PLUGIN_ID + '-' + getDefault().getVersion();
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path.
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public static void log(IStatus status) {
		PluginToolBox.log(getDefault(), status);
	}

	public static void log(String message) {
		PluginToolBox.log(getDefault(), PLUGIN_ID, message);
	}

	public static void log(String message, boolean warning) {
		PluginToolBox.log(getDefault(), PLUGIN_ID, message, warning);
	}

	public static void log(String message, int severity) {
		PluginToolBox.log(getDefault(), PLUGIN_ID, message, severity);
	}

	public static void log(String message, Throwable e) {
		PluginToolBox.log(getDefault(), PLUGIN_ID, message, e);
	}

	public static void log(Throwable e) {
		PluginToolBox.log(getDefault(), PLUGIN_ID, e);
	}

	public static void openExternal(java.net.URI uri) {
		PluginToolBox.openExternal(getDefault(), uri);
	}

	public static void openInEditor(IFile file) {
		PluginToolBox.openInEditor(getDefault(), file);
	}

	/**
	 * Returns plugin version.
	 * 
	 * @return Plugin version.
	 */
	public WorkbenchVersion getVersion() {
		// The version is cached only after a successful parse. An unparsable Bundle-Version header
		// throws RuntimeException on every call.
		if (this.version != null) {
			return this.version;
		}

		@SuppressWarnings("unchecked")
		Dictionary<String, String> headers = getBundle().getHeaders();
		String fullVersion = headers.get(org.osgi.framework.Constants.BUNDLE_VERSION);
		try {
			this.version = new WorkbenchVersion(fullVersion);
		} catch (InvalidVersionException e) {
			throw new RuntimeException(e);
		}

		return this.version;
	}

	/**
	 * Returns techno version. Returns null if version can not be read.
	 * 
	 * @return techno version or <code>null</code>.
	 */
	public TechVersion getTechVersion() {

		// If parsing fails, the error is logged, null is returned, and the next call tries again.
		if (this.techVersion == null) {
			try {
				this.techVersion = new TechVersion("1.6");
			} catch (InvalidVersionException e) {
				log(e);
			}
		}
		return this.techVersion;
	}

	/**
	 * This method is called upon plug-in activation
	 */
	@Override
	public void earlyStartup() {
		
		// start default services
		getDefault().microEJ.startup();

		// validate license file
		LicensesToolBox.checkLicenses();
	}

	/**
	 * Is the bundle symbolic name a MicroEJ plugin.
	 * 
	 * @param symbolicName
	 *            bundle symbolic name.
	 * @return true is MicroEJ resource.
	 */
	public static boolean isMicroEJExtension(String symbolicName) {
		// Case-insensitive prefix match, so "COM.IS2T.MicroEJ.foo" is accepted. A null name throws
		// NullPointerException.
		return symbolicName.toLowerCase().startsWith("com.fenreren.microej"); //$NON-NLS-1$
	}

	
	/**
	 * @return {@link File} representing the session temporary directory
	 * @throws IOException 
	 */
	public static File getSessionTemporaryDirectory() throws IOException {
		// Built once per JVM and kept in a static field. Cleanup runs before this session's
		// directory is created, so the new directory is never removed by it.
		if (sessionTemporaryDirectory == null) {
			File microEJDirectory = new File(System.getProperty("java.io.tmpdir") + File.separator + TMP_DIRECTORY); //$NON-NLS-1$

			// Clean all Workbench temp directories that are not in use
			cleanDirtyTemporaryFiles(microEJDirectory);

			// The workspace folder name is the prefix. A workspace "my ws" gives "my_ws_<millis>".
			String workspaceName = ResourcesPlugin.getWorkspace().getRoot().getLocation().lastSegment();
			File dir = createTempDir(microEJDirectory, workspaceName);
			// The .lock marks this directory as in use. deleteOnExit runs in reverse registration
			// order, so the lock is deleted before the directory. The directory itself is only
			// removed if it is empty by then; otherwise the next session's cleanup deletes it.
			File lock = new File(dir, ".lock"); //$NON-NLS-1$
			lock.createNewFile();
			lock.deleteOnExit();
			
			Activator.sessionTemporaryDirectory = dir; 
		}
		return Activator.sessionTemporaryDirectory;
	}

	/**
	 * Creates a temporary file in a session temporary folder
	 * 
	 * @return The file
	 * @throws IOException
	 *             : if File#createTempFile(String,String,File) does
	 */
	public static File createTempFile(String prefix) throws IOException {
		File tempDir = getSessionTemporaryDirectory();
		// The name is the prefix, a random part, then "_<millis>". File.createTempFile rejects
		// prefixes shorter than three characters.
		File outputFile = File.createTempFile(prefix, "_" + System.currentTimeMillis(), tempDir); //$NON-NLS-1$
		outputFile.deleteOnExit();
		return outputFile;
	}

	/**
	 * Creates a temporary folder in session temporary folder
	 * 
	 * @param prefix
	 *            : folder name in output dir
	 * @return The folder
	 * @throws IOException
	 *             : if File#mkdirs() does
	 */
	public static File createTempDir(String prefix) throws IOException {
		File tmpDir = getSessionTemporaryDirectory();
		// Creates "<prefix>_<millis>" under the session directory, with spaces in the prefix
		// turned into underscores.
		File outputDir = createTempDir(tmpDir, prefix);
		return outputDir;
	}

	/**
	 * Creates a temporary directory with a name composed of the given prefix and a current
	 * timestamp. (Format: <prefix>_<timestamp>)
	 * 
	 * @param parentDirectory
	 *            The parent directory
	 * @param prefix
	 *            The name prefix, or <code>null</code> to use "tmp"
	 * @return The temporary directory
	 * @throws IOException
	 */
	private static File createTempDir(File parentDirectory, String prefix) throws IOException {
		String tmpRoot = null;
		if (prefix != null) {
			tmpRoot = prefix.replaceAll(" ", "_");//$NON-NLS-1$//$NON-NLS-2$
		} else {
			tmpRoot = "tmp"; //$NON-NLS-1$
		}
		File result;
		// A new timestamp is taken until the name is free. A second call in the same millisecond
		// waits until the clock moves on.
		do {
			result = new File(parentDirectory, tmpRoot + "_" + System.currentTimeMillis()); //$NON-NLS-1$
		} while (result.exists());

		// mkdirs also creates parentDirectory if it is missing. On failure an IOException with no
		// message is thrown.
		if (!result.mkdirs()) {
			throw new IOException();
		}

		// Clean temp directories of session if not in use
		result.deleteOnExit();
		return result;
	}

	/**
	 * Deletes the workspace temporary directories that hold no lock file.
	 * 
	 * @param microEJDirectory
	 *            the MicroEJ temporary root directory
	 */
	private static void cleanDirtyTemporaryFiles(File microEJDirectory) {
		// For all MicroEJ workspace existing tmp directories
		File[] workspaceDirectories = microEJDirectory.listFiles();
		// listFiles returns null when the root does not exist yet, for example on the first run.
		if (workspaceDirectories == null) {
			return;
		}
		for (int i = workspaceDirectories.length; --i >= 0;) {
			File workspaceDirectory = workspaceDirectories[i];
			// If the directory has no file ".lock", it means it was not cleaned exiting workbench
			if (workspaceDirectory.isDirectory()) {
				// Only direct children named ".lock" count. A directory without one is deleted
				// with everything in it.
				File[] lockFile = workspaceDirectory.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String name) {
						return name.equals(".lock"); //$NON-NLS-1$
					}
				});
				if (lockFile.length == 0) {
					FileToolBox.deleteRecursively(workspaceDirectory);
				}
			}
		}
	}


	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta delta = event.getDelta();
		// Events without a delta have nothing to visit.
		if (delta == null) {
			return;
		}
		try {
			delta.accept(this);
		} catch (CoreException e) {
			Activator.log(e);
		}
	}

	@Override
	public boolean visit(IResourceDelta delta) throws CoreException {

		// renaming of resources refreshes locations in MicroEJ Launch Configuration related to the given resource

		IResource resource = delta.getResource();
		// Only the root returns true, so the visit descends exactly one level. Projects are seen,
		// but folders and files inside them never are.
		switch (resource.getType()) {
		case IResource.PROJECT:

			// check if the project has been renamed
			if ((delta.getFlags() & IResourceDelta.MOVED_FROM) == IResourceDelta.MOVED_FROM) {

				// verify if the Project is a Java Project
				IProject project = resource.getProject();
				// hasNature throws CoreException for a closed or missing project. The exception
				// propagates to resourceChanged, which logs it.
				if (project.hasNature("org.eclipse.jdt.core.javanature")) { //$NON-NLS-1$

					// get all existing Launch Configurations
					ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
					for(ILaunchConfiguration lc: manager.getLaunchConfigurations()){

						// verify if the existing Launch configuration is a MicroEJ Launch Configuration
						if (lc.getType().getIdentifier().endsWith(MicroEJLaunchConfigurationType_ID) || MicroEJToolConfigurationType_ID.equals(lc.getType().getIdentifier())) {

							// get MicroEJ Launch Configuration working copy
							ILaunchConfigurationWorkingCopy lcwc = lc.getWorkingCopy();

							// get the old resource relative path
							String movedFromResourcePath = delta.getMovedFromPath().toString();
							// The leading slash is stripped to match the forms tested by isInPath,
							// e.g. "/Old" becomes "Old".
							if (movedFromResourcePath.startsWith("/")) { //$NON-NLS-1$
								movedFromResourcePath = movedFromResourcePath.substring(1, movedFromResourcePath.length());
							}

							// get the current resource relative path
							String currentResourcePath = delta.getFullPath().toString();
							if (currentResourcePath.startsWith("/")) { //$NON-NLS-1$
								currentResourcePath = currentResourcePath.substring(1, currentResourcePath.length());
							}

							// get MicroEJ Launch Configuration all attributes and values
							Map<String, String> attributeValuesMap = new HashMap<String, String>();
							for (String key : lcwc.getAttributes().keySet()) {
								Object value = lcwc.getAttributes().get(key);
								if (value instanceof String) {
									if (isInPath(movedFromResourcePath, (String) value)) {
										// Only the occurrence right after the variable name is
										// replaced. "${project_loc:Old}/Old/x" becomes
										// "${project_loc:New}/Old/x".
										String stringValue = (String) value;
										int start = stringValue.indexOf(movedFromResourcePath, stringValue.indexOf("_loc") + 4); //$NON-NLS-1$
										String updatedValue = stringValue.substring(0, start) + currentResourcePath + stringValue.substring(start + movedFromResourcePath.length());
										attributeValuesMap.put(key, updatedValue);
									}
								}
							}

							// set properties in a job
							WorkspaceJob job = new OutputDirRenameJob("Updating " + lc.getName() + " MicroEJ launch configuration properties", lc, attributeValuesMap); //$NON-NLS-1$//$NON-NLS-2$
							// The workspace root rule keeps the job from running alongside other
							// workspace-modifying jobs.
							job.setRule(project.getWorkspace().getRoot());
							job.schedule();
						}
					}
					return false;
				}
				return false;
			}
			return false;
		case IResource.ROOT:
			return true;
		default:
			return false;
		}
	}

	/**
	 * This method indicates whether or not a resource path (i.e. My_Project/My_Java_source_code_folder) is at the start of an output value
	 * (i.e.
	 * ${workspace_loc:/My_Project/MicroEJ-VEE-MicrokernelLong/mysource/My_Java_source_code_folder}/com/fenreren/example/Consumer.jpf)
	 * or not
	 * 
	 * @param resourcePath
	 *            The resource path
	 * @param outputDir
	 *            Microej launch configuration output value
	 * @return true if the visited tree node is contained in the output value
	 */
	private boolean isInPath(String resourcePath, String outputDir) {
		boolean result = false;
		// For resourcePath "P", accepted prefixes are "${workspace_loc}/P", "${workspace_loc:/P}",
		// "${workspace_loc:P}", "${project_loc:/P}" and "${project_loc:P}". The braced forms need
		// "}" or "/" right after P, so "${workspace_loc:/P/src}" matches but "${workspace_loc:/PX}"
		// does not; the first form needs "/" or the end of the value after P.
		if (outputDir.equals("${workspace_loc}/" + resourcePath) || outputDir.startsWith("${workspace_loc}/" + resourcePath + "/")) {//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
			result = true;
		} else if (outputDir.startsWith("${workspace_loc:/" + resourcePath + "}") || outputDir.startsWith("${workspace_loc:/" + resourcePath + "/")) {//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
			result = true;
		} else if (outputDir.startsWith("${workspace_loc:" + resourcePath + "}") || outputDir.startsWith("${workspace_loc:" + resourcePath + "/")) {//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
			result = true;
		} else if (outputDir.startsWith("${project_loc:/" + resourcePath + "}") || outputDir.startsWith("${project_loc:/" + resourcePath + "/")) {//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
			result = true;
		} else if (outputDir.startsWith("${project_loc:" + resourcePath + "}") || outputDir.startsWith("${project_loc:" + resourcePath + "/")) {//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
			result = true;
		}
		return result;
	}

	/**
	 * This job is used as upcall for the delta resource visitor above.
	 * Thus, the UI is not locked while the paths are updated
	 *        
	 */
	class OutputDirRenameJob extends WorkspaceJob {
		private final ILaunchConfiguration lc;
		private final Map<String, String> attributeValuesMap;

		public OutputDirRenameJob(String name, ILaunchConfiguration lc, Map<String, String> attributeValuesMap) {
			super(name);
			this.lc = lc;
			this.attributeValuesMap = attributeValuesMap;
		}

		@Override
		public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
			// get MicroEJ Launch Configuration working copy
			ILaunchConfigurationWorkingCopy lcwc = lc.getWorkingCopy();

			// update the attributes values in the Launch configuration
			for (String attributeName : attributeValuesMap.keySet()) {
				lcwc.setAttribute(attributeName, attributeValuesMap.get(attributeName));
			}

			// doSave writes the configuration even when the map is empty.
			lcwc.doSave();
			monitor.done();
			return Status.OK_STATUS;
		}
	}
}
