package com.fenreren.microej.workbench.std.perspectives;

import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;
import com.fenreren.microej.workbench.std.import_.ImportMessages;
import com.fenreren.microej.workbench.std.launch.MicroEJLaunchHelper;
import com.fenreren.microej.workbench.std.launch.SearchMainClassesEngine;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationDelegate;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationTabGroup;
import com.fenreren.microej.workbench.std.launch.tabs.AbstractExecutionTab;
import com.fenreren.microej.workbench.std.launch.tabs.ExecutionTab;
import com.fenreren.microej.workbench.std.launch.tabs.MainTab;
import com.fenreren.microej.workbench.std.prefs.PrefMessages;
import com.fenreren.microej.workbench.std.records.JavaPlatformFilter;
import com.fenreren.microej.workbench.std.records.PlatformSelectionDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaApplicationLaunchShortcut;
import org.eclipse.jdt.internal.debug.ui.JDIDebugUIPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * MicroJVM launch shortcut. Will overload the "run as" shortcut and will provide "new MicroJvm
 * configuration" instead of regular "new Java application configuration"
 * 
 */
public class MicroEJLaunchShortcut extends JavaApplicationLaunchShortcut {

    /**
     * Extension point id. Engines contributed here add main types to those that JDT finds.
     */
    private static final String COM_IS2T_MICROEJ_MAINCLASS_ENGINE = "com.fenreren.microej.mainclass.engine";

    /**
     * Creates a default launch configuration
     * 
     * @param type
     *            The type
     * @return The default launch configuration
     */
    @Override
    protected ILaunchConfiguration createConfiguration(IType type) {
	ILaunchConfiguration config = null;
	ILaunchConfigurationWorkingCopy wc = null;
	try {
	    // Get the configuration type
	    ILaunchConfigurationType configType = getConfigurationType();

	    // Create the new configuration
	    wc = configType.newInstance(null, getLaunchConfigurationName(type));

	    // Set the main class name
	    MicroEJLaunchConfigurationDelegate.setMainClass(wc, type.getFullyQualifiedName());

	    // Set the project name
	    MicroEJLaunchConfigurationDelegate.setProjectName(wc, type.getJavaProject().getElementName());

	    // Get the current architecture
	    MicroEJArchitecture<?> architecture = MicroEJArchitecture.getArchitecture();

	    String messageDialogTitle = null;
	    String messageDialogText = null;
	    // Labeled block that runs once. Each break skips creating and saving the configuration, so
	    // config stays null and the method returns null.
	    platformSelection: do {
		// Try to get the current platforms
		JavaPlatform platform;
		try {
		    JavaPlatform[] platforms = architecture.getJavaPlatforms();
		    // A null or empty platform list only triggers the warning shown after the block.
		    if (platforms == null || platforms.length == 0) {
			messageDialogTitle = PerspectivesMessages.Message_NoPlatform;
			messageDialogText = PrefMessages.Message_EmptyMicroEJLocation;
			break platformSelection;
		    }

		    // User choose one platform
		    switch (platforms.length) {
		    case 1:
			platform = platforms[0];
			break;

		    // With more than one platform the user picks one. Cancel breaks out with no title set,
		    // so no warning appears.
		    default:
			PlatformSelectionDialog dialog = new PlatformSelectionDialog(getShell(),
				new JavaPlatformFilter());
			platform = (JavaPlatform) dialog.getPlatform();
			if (platform == null) {
			    // User canceled
			    break platformSelection;
			}
		    }
		} catch (NullPointerException e) {
		    messageDialogTitle = PerspectivesMessages.Message_NoPlatform;
		    messageDialogText = ImportMessages.Message_ImportJPK_JPF_MainPageInvalidArchitecture;
		    break platformSelection;
		}

		// Get project path
		String projectPath = type.getJavaProject().getProject().getLocation().toOSString();
		// Fill fields with default project values in the relative form
		AbstractExecutionTab.initializeDefaults(wc,
			VariablesSubstitution.fullPathToPortableFile(projectPath, projectPath));

		// Store platform information for report usage:
		MicroEJLaunchHelper.savePlatformInfos(wc, platform.getReleaseInfos());

		// Fill the Execution Tab
		ExecutionTab.fillAutomatically(wc, platform, platform.getS3LaunchScripts(),
			platform.getBoardLaunchScripts());

		// Initialize each tabs
		Shell shell = new Shell(getShell());
		try {
		    Composite composite = new Composite(shell, SWT.NONE);
		    MicroEJLaunchConfigurationTabGroup launchConfigurationTabGroup = new MicroEJLaunchConfigurationTabGroup();
		    launchConfigurationTabGroup.createTabs(null, null);
		    ILaunchConfigurationTab[] tabs = launchConfigurationTabGroup.getTabs();
		    for (ILaunchConfigurationTab tab : tabs) {
			tab.createControl(composite);
			// MainTab gets no setDefaults call. The main class and project were set on the working
			// copy above.
			if (tab instanceof MainTab == false) {
			    tab.setDefaults(wc);
			}
		    }
		    launchConfigurationTabGroup.initializeFrom(wc);

		    // Apply to the working copy
		    launchConfigurationTabGroup.performApply(wc);
		} finally {
		    shell.dispose();
		}

		// Map the configuration to its corresponding main class
		wc.setMappedResources(new IResource[] { type.getUnderlyingResource() });

		// Save the configuration
		config = wc.doSave();
	    } while (false);

	    // A title is set only on the two warning paths, so a user cancel shows nothing.
	    if (messageDialogTitle != null) {
		String[] buttonLabels = new String[] { IDialogConstants.OK_LABEL };
		MessageDialog dialog = new MessageDialog(getShell(), messageDialogTitle, null, messageDialogText,
			MessageDialog.WARNING, buttonLabels, 0);
		dialog.open();
	    }
	} catch (CoreException e) {
	    Activator.log(e);
	}

	// Return user choose
	return config;
    }

    /**
     * Launches the given type in the given mode. Bring forward existing configurations if there are any, otherwise
     * create and launch a new configuration.
     * 
     * @param type
     *            type to launch
     * @param mode
     *            launch mode
     */
    @Override
    protected void launch(IType type, String mode) {
	ILaunchConfigurationType configType = getConfigurationType();
	List<ILaunchConfiguration> configs = getMicroEJCandidates(type, configType);
	if (configs != null) {
	    ILaunchConfiguration config = null;
	    // One match is reused and several let the user choose. Zero matches leave config null, so
	    // a new one is created.
	    int candidateCount = configs.size();
	    if (candidateCount == 1) {
		config = configs.get(0);
	    } else if (candidateCount > 1) {
		config = chooseConfiguration(configs);
		// Cancel ends the launch without creating a configuration.
		if (config == null) {
		    // User canceled
		    return;
		}
	    }
	    if (config == null) {
		config = createConfiguration(type);
	    }
	    // createConfiguration returns null on warning, cancel or failure, and then nothing is
	    // launched.
	    if (config != null) {
		DebugUITools.launch(config, mode);
	    }
	}
    }

    /**
     * @param type
     *            The type
     * @param configType
     *            The configuration type
     * @return The launch candidates
     */
    List<ILaunchConfiguration> getMicroEJCandidates(IType type, ILaunchConfigurationType configType) {
	// Never null. If reading fails, the matches gathered so far are returned, or an empty list if
	// the lookup itself failed.
	List<ILaunchConfiguration> candidateConfigs = Collections.emptyList();
	try {
	    ILaunchConfiguration[] configs = getLaunchManager().getLaunchConfigurations(configType);
	    candidateConfigs = new ArrayList<ILaunchConfiguration>(configs.length);
	    for (int i = 0; i < configs.length; i++) {
		ILaunchConfiguration config = configs[i];
		// A match needs both the same fully qualified main class and the same project name.
		if (MicroEJLaunchConfigurationDelegate.getMainClass(config).equals(type.getFullyQualifiedName())
			&& MicroEJLaunchConfigurationDelegate.getProjectName(config)
				.equals(type.getJavaProject().getElementName())) {
		    candidateConfigs.add(config);
		}
	    }
	} catch (CoreException e) {
	    Activator.log(e);
	}
	return candidateConfigs;
    }

    /**
     * Overrides JDT to add support for new MicroEJ extension point
     * 
     * @see com.fenreren.microej.mainclass.engine
     */
    @Override
    protected IType[] findTypes(Object[] elements, IRunnableContext runnableContext)
	    throws InterruptedException, CoreException {
	// Call default JDT
	IType[] concat = super.findTypes(elements, runnableContext);

	try {
	    // Create search scope and get MicroEJ extension points
	    IJavaElement[] javaElements = getJavaElements(elements);
	    // Searches project sources and application libraries only, not system libraries.
	    int searchForScopeFlags = 0;
	    // sources
	    searchForScopeFlags |= IJavaSearchScope.SOURCES;
	    // application libraries
	    searchForScopeFlags |= IJavaSearchScope.APPLICATION_LIBRARIES;
	    IJavaSearchScope scope = SearchEngine.createJavaSearchScope(javaElements, searchForScopeFlags);
	    IExtensionRegistry registry = Platform.getExtensionRegistry();
	    IExtensionPoint point = registry.getExtensionPoint(COM_IS2T_MICROEJ_MAINCLASS_ENGINE);
	    IExtension[] extensions = point.getExtensions();
	    for (final IExtension extension : extensions) {
		IConfigurationElement[] configurationElements = extension.getConfigurationElements();
		for (IConfigurationElement configurationElement : configurationElements) {
		    // Only "engine" elements are used, each instantiated from its "class" attribute. A
		    // failing engine is logged and skipped, and the other engines still run.
		    if (configurationElement.getName().equals("engine")) {
			try {
			    SearchMainClassesEngine engine = (SearchMainClassesEngine) WorkbenchPlugin
				    .createExtension(configurationElement, "class");

			    // Search and concat results
			    concat = concat(concat, engine.searchMainMethods(runnableContext, scope));
			} catch (CoreException e) {
			    PluginToolBox.log(Activator.getDefault(), "com.fenreren.microej.workbench.std", e.getCause());
			}

		    }
		}
	    }
	} catch (InvocationTargetException e) {
	    // Wrapped so callers only deal with CoreException, carrying the JDT debug UI plugin id.
	    throw new CoreException(new Status(IStatus.ERROR, JDIDebugUIPlugin.getUniqueIdentifier(),
		    e.getMessage(), e));
	}
	return concat;
    }

    /**
     * Concat the second array into the first array and return it.
     * 
     * @param first
     *            the first array
     * @param second
     *            the second array
     * @return the first array concat with the second array
     */
    public static <T> T[] concat(T[] first, T[] second) {
	// Builds a new array and leaves both inputs unchanged. For lengths 2 and 3 the result has 5
	// slots: first at 0-1, second at 2-4. Its runtime type follows first.
	T[] copyOf = Arrays.copyOf(first, first.length + second.length);
	System.arraycopy(second, 0, copyOf, first.length, second.length);
	return copyOf;
    }

    /**
     * Overrides JDT to look for our own Launch Configurations
     */
    @Override
    protected ILaunchConfiguration findLaunchConfiguration(IType type, ILaunchConfigurationType configType) {
	List<ILaunchConfiguration> configs = getMicroEJCandidates(type, configType);
	int candidateCount = configs.size();
	// Zero matches return null so the caller creates a configuration. Several matches return the
	// user's choice, which is null on cancel.
	if (candidateCount < 1) {
	    return null;
	} else if (candidateCount == 1) {
	    return configs.get(0);
	} else {
	    return chooseConfiguration(configs);
	}
    }

    /**
     * Overrides JDT to add the support for MicroEJ configurations
     */
    @Override
    protected IType chooseType(IType[] types, String title) {
	// Process elements in order to get the types who have a MicroEJ configuration
	Collection<IType> typesWithLaunch = new ArrayList<IType>();
	// Queries the launch manager once per type, so the cost grows with types times configurations.
	for (IType type : types) {
	    List<ILaunchConfiguration> config = getMicroEJCandidates(type, getConfigurationType());
	    if (!config.isEmpty()) {
		typesWithLaunch.add(type);
	    }
	}

	// Display the MicroEJ dialog box (MicroEJ types are marked differently)
	TypeSelectionDialog mmsd = new TypeSelectionDialog(getShell(), types, title,
		typesWithLaunch.toArray(new IType[typesWithLaunch.size()]));
	if (mmsd.open() == Window.OK) {
	    // Only the first selected type is returned.
	    return (IType) mmsd.getResult()[0];
	}

	// User canceled
	return null;
    }

    /**
     * Return the MicroJvm launch configuration type.
     * 
     * @return the MicroJvm launch configuration type
     */
    protected ILaunchConfigurationType getConfigurationType() {
	// Must match the id of the launch configuration type declared for this plugin.
	return getLaunchManager()
		.getLaunchConfigurationType("com.fenreren.microEJ.workbench.MicroEJLaunchConfigurationType");
    }

    /**
     * Return the launch manager.
     */
    private ILaunchManager getLaunchManager() {
	return DebugPlugin.getDefault().getLaunchManager();
    }

    /**
     * Return a configuration name for a type that is compatible with creating a MicroEJ configuration.
     * 
     * @param mainType
     *            the type on which to create the shortcut
     * @return a valid launch configuration name
     */
    private String getLaunchConfigurationName(IType mainType) {
	String projectName = mainType.getJavaProject().getElementName();
	String mainTypeClassName = mainType.getTypeQualifiedName('.');
	// For project "app" and nested type Outer.Inner this gives "app Outer.Inner", with no package.
	return projectName + ' ' + mainTypeClassName;
    }

}
