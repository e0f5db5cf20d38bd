package com.fenreren.microej.addonprocessor.executor;

import com.fenreren.tools.addonprocessor.IvyAddonProcessorProvider;
import com.fenreren.tools.ivy.IvyEngineException;

import ej.tool.addon.AddonProcessor;
import ej.tool.addon.JavaProject;
import ej.tool.addon.util.Message;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ivy.core.module.descriptor.ExtraInfoHolder;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleId;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.report.ResolveReport;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * This class extends the provider for addon processor in order to take into account addon processor modules
 * defined locally by Eclipse workspace projects.
 * 
 *
 */
public class WorkspaceAddonProcessorProvider extends IvyAddonProcessorProvider implements IElementChangedListener {
	
	/**
	 * A project counts as an add-on processor only when its ea:build extra-info carries
	 * module="build-addon-processor".
	 */
	private static final String ADDON_PROCESSOR_BUILD_TYPE = "build-addon-processor";
	private static final String BUILD_TYPE_NAME_ATTRIBUTE = "module";
	
	private static final String EA_BUILD_TAG_NAME = "ea:build";

	/** The addon project currently used **/
	private final Map<ModuleId, IJavaProject> addonProjects = new HashMap<>();
	
	/** The closed addon projects that where using to be opened IJavaProject **/
	private final Map<IJavaProject,ModuleId> closedAddonProjects = new HashMap<>();
	

	/**
	 * Every workspace project is scanned first, so workspace add-on modules are known before the
	 * first lookup. Only then does JDT start sending change deltas to this provider.
	 */
	public WorkspaceAddonProcessorProvider(File cacheDir, ResolveReport resolveReport) throws IOException {
		super(cacheDir, resolveReport);
		
		// Initialize and register for projects
		init();
		JavaCore.addElementChangedListener(this);
	}
	
	private void init() {
		// Inspect all workspace projects
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		for (IProject project: root.getProjects()) {
			updateAddonProjects(project);
		}
	}

	/**
	 * Update the addon project list based on the specified project.
	 * 
	 * @param project
	 */
	private synchronized void updateAddonProjects(IProject project) {
		try {
			IJavaProject javaProject = getJavaProject(project);
			if (javaProject != null) {
				updateAddonProjects(javaProject);
			}
		} catch (CoreException e) {
			// project is closed or not accessible
		}
	}
	
	/**
	 * Update the addon project list based on the changed project.
	 * 
	 * @param javaProject
	 */
	private synchronized void updateAddonProjects(IJavaProject javaProject) {
		try {
			
			// Check that the project is a Java Project (i.e. a JDT Java Working Copy)
			if (javaProject == null) {
				return;
			}
			
			// Check that the project has the IvyDE container
			IvyClasspathContainer container = getIvyClasspathContainer(javaProject);
			if (container == null) {
				return;
			}
			
			// Get the resolved report (null if not resolved)
			ResolveReport resolvedReport = container.getResolveReport();
			// If the container has not resolved yet, the map is left as it is. A later
			// classpath-change delta runs this again.
			if (resolvedReport != null) {
				
				ModuleDescriptor md = resolvedReport.getModuleDescriptor();
				// The key is the ModuleId without its revision, so a request for any revision of
				// this module maps to the workspace project.
				ModuleId key = md.getModuleRevisionId().getModuleId();
				
				// An earlier mapping of this project goes first, so a changed module id leaves none
				// behind, nor does a project that is no longer an add-on processor.
				addonProjects.values().removeAll(Collections.singleton(javaProject));
				// A project whose descriptor declares no ea:build tag gets a null build type and
				// is never registered.
				if (ADDON_PROCESSOR_BUILD_TYPE.equals(getBuildType(md))) {
					addonProjects.put(key, javaProject);
				}
			}
		} catch (CoreException e) {
			// nothing to do
		}
	}

	@Override
	public synchronized String retrieveAndCacheAddonModule(JavaProject project, ModuleDescriptor moduleDescriptor, ModuleRevisionId addonMRID) throws IvyEngineException, IOException {
		ModuleId key = addonMRID.getModuleId();
		// Workspace modules skip retrieval and caching. The returned ModuleId string becomes the
		// add-on key that getAddonProcessors parses back.
		if (addonProjects.containsKey(key)) {
			// Transform the embedded project in a proxy MRID
			return key.toString();
		} else {
			// Call the extended implementation
			return super.retrieveAndCacheAddonModule(project, moduleDescriptor, addonMRID);
		}
	}
	
	@Override
	public synchronized List<AddonProcessor> getAddonProcessors(JavaProject project, String addonKey) throws IOException {
		ModuleId key = null;
		try {
			// Keys produced by the superclass may not parse as a ModuleId. Then key stays null and
			// the superclass handles the request.
			key = ModuleId.parse(addonKey);
		} catch (IllegalArgumentException e) {
			// not a ModuleId addonKey
		}
		if (key != null && addonProjects.containsKey(key)) {
			IJavaProject addonProject = addonProjects.get(key);
			
			// The addonKey is a proxy of a project in the workspace
			try {
				// The classpath is recomputed and a new class loader is built on every call, so
				// the current output of the workspace project is loaded.
				URL[] urls = ClasspathToolBox.computeClasspath(addonProject, true);
				Message.getDefaultLogger().debug(MessageFormat.format("[{0}:adp] Loading {1} from classloader : {2} ", project.getProjectFolder().getName(), addonKey, Arrays.asList(urls)));
				// The parent is the loader of AddonProcessor, so loaded processors share that
				// interface type and can be returned as AddonProcessor.
				URLClassLoader cl =  new URLClassLoader(urls, AddonProcessor.class.getClassLoader());
				return listAddonProcessor(cl);
			} catch (JavaModelException e) {
				// Wrapped because this method may only throw IOException.
				throw new IOException(e);
			}
		} else {
			return super.getAddonProcessors(project, addonKey);
		}
	}
	
	/**
	 * Returns the java project of the specified
	 * <code>project</code> or <code>null</code> if this project is
	 * closed or is not a java project.
	 *
	 * @param project the specified project.
	 * @return The Java project of the specified
	 * <code>project</code> or <code>null</code> if this project is
	 * closed or is not a java project.
	 * @throws CoreException
	 */
	private static IJavaProject getJavaProject(IProject project) throws CoreException {
		// A closed project or a non-Java project yields null, so the caller ignores it.
		if (project.isOpen() && project.hasNature(JavaCore.NATURE_ID)) {
			return JavaCore.create(project);
		}
		
		return null;
	}
	
	/**
	 * Returns the {@link IvyClasspathContainer} of the specified <code>javaProject</code>
	 * or <code>null</code> if no such container is referenced in the <code>javaProject</code>
	 * classpath.
	 *  
	 * @param javaProject The specified Java project.
	 * @return the IvyClasspathContainer of the specified <code>javaProject</code> or
	 * 	null if there is no Ivy Classpath container in the classpath.
	 * @throws JavaModelException
	 */
	private static IvyClasspathContainer getIvyClasspathContainer(IJavaProject javaProject) throws JavaModelException {
		if (javaProject == null) {
			return null;
		}
		
		// Parse the classpath of the specified Java project
		for (IClasspathEntry cpe: javaProject.getRawClasspath()) {
			
			// Check container entries 
			if (cpe.getEntryKind() == IClasspathEntry.CPE_CONTAINER) {
				
				// Check that the container is an Ivy classpath container
				IClasspathContainer cp = JavaCore.getClasspathContainer(cpe.getPath(), javaProject);
				// Only the first Ivy container in the raw classpath is used.
				if (cp instanceof IvyClasspathContainer) {
					return (IvyClasspathContainer) cp;
				}
			}
		}	
		
		return null;
	}
	
	/**
	 * Get the type of build of the specified ivy module.
	 * 
	 * @param moduleDescriptor The ivy module descriptor.
	 * @return the build type or <code>null</code>
	 * 	if the specified <code>moduleDescriptor</code> declares none.
	 */
	private static String getBuildType(ModuleDescriptor moduleDescriptor) {
		return getBuildTypeAttribute(moduleDescriptor, BUILD_TYPE_NAME_ATTRIBUTE);
	}
	
	/**
	 * Get the specified attribute in the <code>extra-info</code> with
	 * the tag <code>ea:build</code>.
	 * 
	 * @param moduleDescriptor The module descriptor to parse.
	 * @param attribute The name of the attribute.
	 * @return the attribute value in the <code>ea:build</code>
	 * 	tag or <code>null</code> if no attribute was found.
	 */
	private static String getBuildTypeAttribute(ModuleDescriptor moduleDescriptor, String attribute) {
		// Null is returned when the tag or its attribute map is missing.
		ExtraInfoHolder extraInfo = moduleDescriptor.getExtraInfoByTagName(EA_BUILD_TAG_NAME);
		if (extraInfo != null) {
			Map<String, String> attributes = extraInfo.getAttributes();
			if (attributes != null) {
				return attributes.get(attribute);
			}
		}
		
		return null;
	}

	@Override
	public void elementChanged(ElementChangedEvent event) {
		// JDT calls this on every Java model change; only project-level deltas are acted on.
		visit(event.getDelta());
	}

	private void visitChildren(IJavaElementDelta delta) {
		for (IJavaElementDelta child: delta.getAffectedChildren()) {
			visit(child);
		}
	}
	
	/**
	 * Only the model root and its direct project deltas are walked. Changes inside a project are
	 * ignored unless they carry classpath or open/close flags.
	 */
	private void visit(IJavaElementDelta delta) {
		IJavaElement element = delta.getElement();
		if (element.getElementType() == IJavaElement.JAVA_MODEL) {
			
			// Visit children
			visitChildren(delta);
			
		} else if (element.getElementType() == IJavaElement.JAVA_PROJECT){
			IJavaProject javaProject = (IJavaProject) element;
			int eventType = delta.getKind();
			// Removal and closing are checked before classpath changes, so a closing project is
			// never re-read.
			if (eventType == IJavaElementDelta.REMOVED || isClosed(delta)) {
				removeAddonProject(delta, javaProject);
			} else if (isRawClasspathChanged(delta) || isResolvedClasspathChanged(delta)) {
				updateAddonProjects(javaProject);
			} else if (isOpenned(delta)) {
				synchronized (this) {
					// The project is opened, check if it was in the closed project list
					ModuleId key = closedAddonProjects.remove(javaProject);
					// On reopening, the mapping saved at close time is restored without re-reading the
					// descriptor.
					if (key != null) {
						// Add it back to the addon processor list
						addonProjects.put(key, javaProject);
					}
				}
			}
			
		}	
	}

	/**
	 * Closing parks the entry so it can be restored on reopening. Removal drops it.
	 */
	private void removeAddonProject(IJavaElementDelta delta, IJavaProject javaProject) {
		synchronized (this) {
			Iterator<Map.Entry<ModuleId,IJavaProject>> it = addonProjects.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<ModuleId,IJavaProject> entry = it.next();
				if (entry.getValue().equals(javaProject)) {
					// remove the addonProject
					it.remove();
					
					if (isClosed(delta)) {
						// Keep the project for reopening
						closedAddonProjects.put(entry.getValue(), entry.getKey());
					}
					// The search stops at the first entry mapped to this project.
					break;
				}
			}
		}
	}

	/**
	 * Each of these checks tests one bit of the delta flag mask, so several can be true for one
	 * delta.
	 */
	private boolean isOpenned(IJavaElementDelta delta) {
		return (delta.getFlags() & IJavaElementDelta.F_OPENED) != 0;
	}


	private boolean isClosed(IJavaElementDelta delta) {
		return (delta.getFlags() & IJavaElementDelta.F_CLOSED) != 0;
	}


	private boolean isRawClasspathChanged(IJavaElementDelta delta) {
		return (delta.getFlags() & IJavaElementDelta.F_CLASSPATH_CHANGED) != 0;
	}


	private boolean isResolvedClasspathChanged(IJavaElementDelta delta) {
		return (delta.getFlags() & IJavaElementDelta.F_RESOLVED_CLASSPATH_CHANGED) != 0;
	}
}
