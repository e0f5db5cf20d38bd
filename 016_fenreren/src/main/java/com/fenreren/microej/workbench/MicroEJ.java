/*
 * Manages the workbench's repository location and the architecture loaded from it. startup asks
 * the user for a repository when none is set and a product id property is present, may unzip a
 * default archive into it, then loads the architecture in a background Job and has SitesImporter
 * check sites. architectureState, guarded by architectureMonitor, lets getArchitecture wait while
 * a load runs; when the load ends, listeners get architectureChanged, and
 * microEJArchitectureUpdated sends architectureUpdated. Static caches hold the workbench loader,
 * the product name and version, and the ant support jar, each looked up on first request.
 */
package com.fenreren.microej.workbench;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.jdt.JDTVariablesUpdater;
import com.fenreren.microej.workbench.startup.SitesImporter;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.MicroEJStdWorkbench;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.MicroEJPluginVersion;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;
import com.fenreren.microej.workbench.std.tools.ZipToolBox;
import org.eclipse.osgi.util.NLS;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.internal.p2.ui.ProvUI;
import org.eclipse.equinox.p2.engine.IProfile;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.expression.IExpression;
import org.eclipse.equinox.p2.query.Collector;
import org.eclipse.equinox.p2.query.IQuery;
import org.eclipse.equinox.p2.query.IQueryResult;
import org.eclipse.equinox.p2.ui.ProvisioningUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * Main features needed in a MicroEJ Workbench are managed by this class.
 */
public class MicroEJ extends Observable {
	
   /**
    * The identifier of the SDK feature product.
    */
   public final static String SDK_IU_ID= "com.fenreren.microej.sdk.feature.feature.group"; //$NON-NLS-1$
   
   /**
    * The identifier of the Studio feature product.
    */
   public final static String STUDIO_IU_ID= "com.fenreren.microej.studio.feature.feature.group"; //$NON-NLS-1$
	
    /**
     * Filled by getAntSupportJar on first call; a null lookup result is looked up again on the
     * next call.
     */
    private static File antSupportJar= null;
	public final static String Intern_antSupportDotJar = "antSupport.jar";
	
	//  *****  MicroEJ Workbench loader
	public final static String EJWORKBENCH_EXTENSION_ID= "com.fenreren.microej.workbench.loader";
	
	//  *****  MicroEJ Platform internal representation
	private static IMicroEJWorkbench microEJWorkbench = null; 
	/**
	 * Replaced by microEJArchitectureChanged; null when the install location is empty or nothing
	 * could be loaded from it.
	 */
	private MicroEJArchitecture<?> architecture= null;
	/**
	 * Guards architectureState and is the object getArchitecture waits on; the load job holds it
	 * for the whole load.
	 */
	private final Object architectureMonitor= new Object();
	
	// Internal management of Platform computation state
	private int architectureState= STATE_NOTINITIALIZED;
	/**
	 * Moves to INITIALIZING in initializeArchitecture and to INITIALIZED at the end of its job; a
	 * later call moves it back to INITIALIZING for a reload.
	 */
	private static final int STATE_NOTINITIALIZED= 0;
	private static final int STATE_INITIALIZING=   1;
	private static final int STATE_INITIALIZED=    2;
	
	//  *****  MicroEJ Listeners
	public ArrayList<MicroEJListener> listeners= new ArrayList<MicroEJListener>();
	
	/**
	 * Starts MicroEJ Resources management.
	 */
	public void startup() {
		
		// An empty install location means no repository has been chosen; the same flag later
		// forces the site check.
		boolean noRepository = (GlobalPreferences.getInstallLocation().length() == 0);
		// try to get SDK product ID
		String productID = System.getProperty("microej.product.id");
		// Without the product id property no repository is proposed, because the default path is
		// built from that id.
		if (noRepository && productID != null) {
			// User can choose the location of its repository.
			createRepository(productID);
			// Deploy default repository content if available
			tryToInitializeDefaultRepository();
		}
		
		 // Then initialize MicroEJ Architecture state.
		try {
			// Only schedules the load and returns; the AssertionError thrown when a load is
			// already running is logged here instead of stopping startup.
			initializeArchitecture();
		} catch (Throwable e) {
			Activator.log(e);
		}
		
		// Check for new sites, forcing it if the repository was absent at startup.
		MicroEJArchitecture<?> architecture = getArchitecture();
		// getArchitecture waits for the scheduled load, so this sees its result; null means
		// nothing was loaded and no sites are checked.
		if (architecture != null) {
			boolean force = noRepository;
			SitesImporter sitesImporter = new SitesImporter();
			sitesImporter.checkSites(architecture, productID, force);
		}
	}
	
	/**
	 * Initializes repository location, using a JVM property.
	 */
	public void tryToInitializeRepository() {
		// Check console properties, to bypass initial choice of the repository.
		String repository = System.getProperty("microej.repository");
		// Without the property the preferences are left untouched.
		if (repository == null) {
			return;
		}
		
		File repositoryFile = new File(repository);
		// The location is stored only if it is an existing directory or can be created; a path
		// naming an existing plain file fails both tests.
		if ((repositoryFile.exists() && repositoryFile.isDirectory()) || repositoryFile.mkdirs()) {
			GlobalPreferences.setInstallLocation(repository);
		}
	}


	private void createRepository(final String productID) {
		// syncExec runs the dialog on the UI thread and blocks the caller until the runnable ends.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				String userHome = System.getProperty("user.home");
				// For example user.home /home/u and product id X give
				// /home/u/.microej/repositories/X as the proposed path.
				File defaultRepository = new File(new File(new File(userHome, ".microej"), "repositories"), productID);
				String defaultRepositoryPath = defaultRepository.getAbsolutePath();
				ChooseMicroEJRepositoryDialog dialog = new ChooseMicroEJRepositoryDialog(Display.getDefault().getActiveShell(), defaultRepositoryPath);
				dialog.setBlockOnOpen(true);
				dialog.open();
				String repository = dialog.getRepository();
				// When the dialog gives no repository, nothing is stored and the install location
				// stays empty.
				if (repository != null) {
					tryToCreateDefaultRepository(repository, productID);
				}
			}
		});
	}
	
	private void tryToCreateDefaultRepository(final String repositoryPath, final String productID) {
		String expectedPath = VariablesSubstitution.portableFileToFullPath(repositoryPath);
		final File repository = new File(expectedPath);
		// A path that already holds a non-empty architecture is accepted as is; otherwise it must
		// be, or become, a directory.
		MicroEJArchitecture<?> arch = MicroEJArchitecture.loadMicroEJArchitecture(expectedPath, false);
		if (arch == null || arch.isEmpty()) {
			if (repository.exists() || repository.mkdirs()) {
				if (repository.isDirectory()) {
					// Validate it
					GlobalPreferences.setInstallLocation(repositoryPath);
					return;
				}
			}
			// Called from createRepository's UI runnable, so this syncExec runs on the UI thread;
			// choosing the first button reopens the chooser, repeating until a valid directory is
			// given or the user postpones.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					// With no active workbench window no prompt is shown and the install location
					// stays unset.
					Shell activeShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null ? null : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					if (activeShell != null) {
						MessageDialog prompt= new MessageDialog(activeShell, MicroEJMessages.WrongMicroEJRepositoryLocation,
								null, NLS.bind(MicroEJMessages.WrongMicroEJRepositoryLocationMessage, new Object[] { repository }), MessageDialog.WARNING,
								new String[] { MicroEJMessages.WrongMicroEJRepositoryLocationConfigureNow, MicroEJMessages.WrongMicroEJRepositoryLocationConfigureLater }, 0);
						int answer = prompt.open();
						switch (answer) {
							case 0:
								createRepository(productID);
								break;
							default:
								// Do nothing;
								break;
						}
					}
				}
			});
		} else {
			// Validate SDK repository
			GlobalPreferences.setInstallLocation(repositoryPath);
		}
	}
	
	/**
	 * Deploys default repository content if needed.
	 */
	private void tryToInitializeDefaultRepository() {
		String installLocation = GlobalPreferences.getInstallLocation();
		// The stored location may use portable variables, so it is expanded to a full path before
		// use.
		File userMicroEJRepository = new File(VariablesSubstitution.portableFileToFullPath(installLocation));
		String initialRepositoryArchive = System.getProperty("microej.repository.default");
		// Both the default archive property and a chosen location are needed; otherwise nothing is
		// deployed.
		if (initialRepositoryArchive != null && installLocation.length() != 0) {
			final File archive = new File(initialRepositoryArchive);
			final File outputDir = userMicroEJRepository;
			// Snapshot taken before unzipping; File.list returns null when the directory does not
			// exist yet.
			final String[] previousContent = outputDir.list();
			
			IRunnableWithProgress op = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(CommonMessages.Message_InitializingUserRepository, IProgressMonitor.UNKNOWN);
					try {
						boolean result = ZipToolBox.unzip(monitor, archive, outputDir);
						// A failed unzip only removes the directory if it held nothing before, so
						// existing user content is kept.
						if (!result && (previousContent == null || previousContent.length == 0)) {
							// A cancelled unzip deletes the repository directory, unless it held
							// something before.
							FileToolBox.deleteRecursively(outputDir);
						}
					} catch (IOException e) {
						// Wrapped so ProgressMonitorDialog rethrows it to the caller below, where
						// the cause is logged.
						throw new InvocationTargetException(e);
					} finally {
						monitor.done();
					}			
				}
			};
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					try {
						// fork=true runs the unzip outside the UI thread and cancelable=true lets
						// the user stop it.
						new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, op);
					} catch (InvocationTargetException e) {
						Activator.log(e.getCause());
						return;
					} catch (InterruptedException e) {
						// Task was cancelled.
					}					
				}
				
			});
		}
	}
	
	/**
	 * Initializes MicroEJ Architecture.
	 */
	public void initializeArchitecture() {
		// The location is read on the calling thread, so a preference change during the job does
		// not affect this load.
		final String location= VariablesSubstitution.portableFileToFullPath(GlobalPreferences.getInstallLocation());
		synchronized(architectureMonitor) {
			// A second call while a load is running fails; calls after a load has finished start a
			// reload.
			if (architectureState==STATE_INITIALIZING) {
				throw new AssertionError();
			} else {
				architectureState= STATE_INITIALIZING;
			}
		}
        Job job = new Job(CommonMessages.Message_InitializeMicroEJArchitecture) {
                @Override
				protected IStatus run(IProgressMonitor monitor) {
                    // Holding the monitor during the load keeps getArchitecture callers blocked
                    // until the new value is set.
                    synchronized (architectureMonitor) {
                            try {
                                    initializeArchitectureBlocking(location);
                            } catch (Throwable e) {
                            		// should not happen (but if it happens we want to know it)
                                    Activator.log(e);
                            }
                            // Set even when loading threw, so threads waiting in getArchitecture
                            // are always released.
                            architectureState= STATE_INITIALIZED;

                            architectureMonitor.notifyAll();
                            // Listeners run on the job thread while it still holds
                            // architectureMonitor.
                            notifyMicroEJArchitectureChanged(architecture);
                    }
                    return Status.OK_STATUS;
            }
    };
    job.schedule();
	}
	
	/**
	 * With blocks=true the call returns only after the scheduled load has finished.
	 */
	public void initializeArchitecture(boolean blocks) {
		initializeArchitecture();
		if (blocks) {
			// getArchitecture() blocks until the architecture is initialized,
			// so here it waits until the job above is finished
			getArchitecture();
		}
	}
	
	private void initializeArchitectureBlocking(String location) {
			// reportError is true, so load problems are reported by MicroEJArchitecture.
			microEJArchitectureChanged(location, true);
	}
	
	public static IMicroEJWorkbench getWorkbench() {
		// Lazy lookup without locking; the first extension element named loader whose class can be
		// created wins.
		if (microEJWorkbench == null) {
			// try to load it
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IExtensionPoint extensionPoint = registry.getExtensionPoint(EJWORKBENCH_EXTENSION_ID);
			IExtension[] extensions = extensionPoint.getExtensions();
			loading:
			for (IExtension extension : extensions) {
				for(IConfigurationElement e : extension.getConfigurationElements()) {
					
					if (e.getName().equals("loader")) {
						try {
							microEJWorkbench = (IMicroEJWorkbench) WorkbenchPlugin.createExtension(e, "class");
							break loading;
						} catch (CoreException ex) {
							// A loader that cannot be created is logged and the search continues
							// with the next element.
							PluginToolBox.log(Activator.getDefault(), "com.fenreren.microej.workbench.std", ex);
						}
					}
				}
			}
			if (microEJWorkbench == null) {
				// Falls back to the standard workbench when no loader extension could be created.
				microEJWorkbench = new MicroEJStdWorkbench();
			} 
		}
		return microEJWorkbench;
	}

	
	public static String getProductName() {
		// When no product unit is found productName stays null, so each call repeats the profile
		// search.
		if (productName == null) {
			searchProductNameAndVersion();
			}
		return productName;
		}
	
	private static String productName = null;
	
	private static MicroEJPluginVersion sdkVersion = null;

	/**
	 * Get the full version of the product (SDK).
	 * This method also works with Studio.
	 * @return The full version of the product (SDK).
	 */
	public static MicroEJPluginVersion getSDKVersion() {
		if (sdkVersion == null) {
			searchProductNameAndVersion();
		}
		return sdkVersion;
	}
	
	/**
	 * Search for the SDK or Studio product and its version.
	 */
	private static void searchProductNameAndVersion() {
		try {
			// start with the Provisioning Model of the current profile
			ProvisioningUI ui = ProvisioningUI.getDefaultUI();
			// Reads the p2 profile of the running installation through the default provisioning UI
			// session.
			IProfile profile = ProvUI.getProfileRegistry(ui.getSession()).getProfile(ui.getProfileId());
			// A host without a p2 profile lists no product (version 0.0.0 below).
			if (profile != null) {
			IQueryResult<IInstallableUnit> queryResult =
					profile.query(new IQuery<IInstallableUnit>() {
					/**
					 * Collects the installable units of the SDK and Studio features.
					 */
					@Override
					public IQueryResult<IInstallableUnit> perform(Iterator<IInstallableUnit> iterator) {
						Collector<IInstallableUnit> result = new Collector<IInstallableUnit>();

						while (iterator.hasNext()) {
							IInstallableUnit iu = iterator.next();
							// Accepts both the SDK and the Studio feature groups; only their ids
							// are compared.
							if (iu.getId().equals(SDK_IU_ID) || iu.getId().equals(STUDIO_IU_ID)) {
								result.accept(iu);
							}
						}
								
						return result;
					}

					/**
					 * @see IQuery#getExpression()
					 */
					@Override
					public IExpression getExpression() {
						return null;
					}
					}, new NullProgressMonitor());

			// Only the first unit returned is used; the loop returns after setting name and
			// version.
			Iterator<IInstallableUnit> it = queryResult.iterator();
			while (it.hasNext()) {
				IInstallableUnit iu = it.next();
				productName = iu.getProperty(IInstallableUnit.PROP_NAME);
				sdkVersion = new MicroEJPluginVersion(iu.getVersion().getOriginal());
				return;
			}
			}
		} catch (InvalidVersionException e) {
			// An unparsable version falls through to the 0.0.0 default below, while productName
			// may already be set.
			e.printStackTrace();
		}
		// If the product is not listed, return version "0.0.0" by default.
		try {
			// 0.0.0 is used when there is no profile, no matching unit or an invalid version, so
			// later getSDKVersion calls no longer search.
			sdkVersion = new MicroEJPluginVersion("0.0.0");
		} catch (InvalidVersionException e) {
			e.printStackTrace();
		}
	}



	public void stop() {
	}
	
	public static File getAntSupportJar() {
		// Cached after the first lookup; the file comes from the plugin bundle.
		if (antSupportJar!=null) return antSupportJar;
		
		antSupportJar = PluginToolBox.getBundleFile(Activator.getDefault(), Intern_antSupportDotJar);
		return antSupportJar;
	}
	
	
	public MicroEJArchitecture<?> getArchitecture() {
		synchronized(architectureMonitor) {
			// Waits only while a load runs; before the first initializeArchitecture it returns
			// null at once, and interrupts are ignored so the wait continues.
			while (architectureState==STATE_INITIALIZING) {
				try {
					architectureMonitor.wait();
				} catch (InterruptedException e) { }
			}
			return architecture;
		}
	}
	

	/**
	 * Attach listener that will be notified when the platform state changes
	 * @param microEJListener the listener
	 */
	public void addListener(MicroEJListener microEJListener) {
		synchronized (listeners) {
			// A listener already present, by equals, is not added twice.
			if (!listeners.contains(microEJListener)) {
				listeners.add(microEJListener);
			}
		}
	}
	
	/**
	 * Detach listener that was notified when the platform state changed
	 * @param microEJListener the listener
	 */
	public void removeListener(MicroEJListener microEJListener) {
		synchronized (listeners) {
			listeners.remove(microEJListener);
		}
	}

	public void microEJArchitectureChanged(String location, boolean reportError) {
		// The previous architecture is kept so JDTVariablesUpdater can remove its entries while
		// adding the new one's; listeners are not notified here.
		MicroEJArchitecture<?> oldArchitecture = architecture;
		architecture = null;
		if (!MicroEJArchitecture.isEmptyMicroEJInstallLocation(location)) {
			architecture = MicroEJArchitecture.loadMicroEJArchitecture(location, reportError);
		}
		// classpath variables and VMs of the old release out, of the new one in
		JDTVariablesUpdater.updateJDTVariables(oldArchitecture, architecture);
	}
	
	private MicroEJListener[] getListeners() {
		synchronized (listeners) {
			// Copied under the lock so listeners can add or remove themselves during notification
			// without disturbing the iteration.
			MicroEJListener[] outListeners = new MicroEJListener[listeners.size() ];
			listeners.toArray(outListeners);
			return outListeners;
		}
	}

	
	private void notifyMicroEJArchitectureChanged(MicroEJArchitecture<?> architecture) {
		MicroEJListener[] lot= getListeners();
		// Listeners are called from the last added to the first.
		for(int i= lot.length; --i >= 0;) {
			lot[i].architectureChanged(architecture);
		}
	}

	public void microEJArchitectureUpdated() {
		// Passing null as the old architecture removes nothing and reapplies the current
		// architecture's variables before listeners get architectureUpdated.
		JDTVariablesUpdater.updateJDTVariables(null, architecture);
		notifyMicroEJArchitectureUpdated(architecture);
	}
	
	private void notifyMicroEJArchitectureUpdated(MicroEJArchitecture<?> architecture) {
		MicroEJListener[] lot= getListeners();
		for(int i= lot.length; --i >= 0;) {
			lot[i].architectureUpdated(architecture);
		}
	}


}
