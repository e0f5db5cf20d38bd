package com.fenreren.microej.workbench.std.tools;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.AbstractJVM;
import com.fenreren.microej.workbench.std.filesystem.nodes.AntScript;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaLibrary;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;
import com.fenreren.microej.workbench.std.filesystem.nodes.LaunchScript;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ivy.core.module.id.ModuleId;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.report.ArtifactDownloadReport;
import org.apache.ivy.core.report.ResolveReport;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers of the launch configurations: attributes, selection, and the classpath of the launched
 * application.
 */
public class LaunchToolBox {

	// ------------------------------------------------------------------------------------------------
	// Attributes
	// ------------------------------------------------------------------------------------------------

	/**
	 * The attribute's value, or <code>defaultValue</code> when it is missing or cannot be read.
	 */
	public static String getAttribute(ILaunchConfiguration config, String name, String defaultValue) {
		try {
			return config.getAttribute(name, defaultValue);
		} catch (CoreException e) {
			return defaultValue;
		}
	}

	public static boolean getAttribute(ILaunchConfiguration config, String name, boolean defaultValue) {
		try {
			return config.getAttribute(name, defaultValue);
		} catch (CoreException e) {
			return defaultValue;
		}
	}

	public static List<String> getAttribute(ILaunchConfiguration config, String name, List<String> defaultValue) {
		try {
			return config.getAttribute(name, defaultValue);
		} catch (CoreException e) {
			return defaultValue;
		}
	}

	/**
	 * Stores the items of the list widget, in their order.
	 */
	public static void setAttributeList(ILaunchConfigurationWorkingCopy config, String name, org.eclipse.swt.widgets.List list) {
		config.setAttribute(name, new ArrayList<String>(Arrays.asList(list.getItems())));
	}

	/**
	 * Splits a command line into its arguments (spaces separate, double quotes group).
	 */
	public static String[] getArguments(String commandLine) {
		return DebugPlugin.parseArguments(commandLine);
	}

	public static ILaunchConfigurationType getLaunchConfigurationType(String id) {
		return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(id);
	}

	/**
	 * The resource selected in the active workbench page, else the resource of its active editor;
	 * null when there is none.
	 */
	public static IResource getCurrentlySelectedResource() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page == null) {
			return null;
		}
		ISelection selection = page.getSelection();
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			IResource resource = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class);
			if (resource != null) {
				return resource;
			}
		}
		IEditorPart editor = page.getActiveEditor();
		return editor == null ? null : Adapters.adapt(editor.getEditorInput(), IResource.class);
	}

	// ------------------------------------------------------------------------------------------------
	// Paths
	// ------------------------------------------------------------------------------------------------

	/**
	 * The file system path of a workspace path (a device-less path is first looked up in the
	 * workspace); any other path is returned as it is.
	 */
	public static IPath workspacePathToOSPath(IPath path) {
		if (path.getDevice() == null) {
			IResource resource = getResourceFromWorkspacePath(path);
			if (resource != null && resource.getLocation() != null) {
				return resource.getLocation();
			}
		}
		return path;
	}

	private static IResource getResourceFromWorkspacePath(IPath path) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IFile[] files = root.findFilesForLocationURI(path.toFile().toURI());
		if (files.length > 0) {
			return files[0];
		}
		IContainer[] containers = root.findContainersForLocationURI(path.toFile().toURI());
		if (containers.length > 0) {
			return containers[0];
		}
		IResource member = root.findMember(path);
		if (member == null && path.segmentCount() > 1 && root.getProject(path.segment(0)).exists()) {
			// Not there yet (an output folder before the first build): its location all the same.
			return root.getFolder(path);
		}
		return member;
	}

	// ------------------------------------------------------------------------------------------------
	// Classpath
	// ------------------------------------------------------------------------------------------------

	/**
	 * The classpath of a mock or front panel project, as file system paths: its output folders,
	 * libraries, variables and required projects, and the Ivy container's entries when
	 * <code>appendIvyContainerEntries</code>.
	 */
	public static String[] computeMockClasspath(IJavaProject javaProject, boolean appendIvyContainerEntries) throws JavaModelException {
		List<String> classpath = new ArrayList<String>();
		try {
			collect(javaProject, classpath, new HashSet<String>(), appendIvyContainerEntries, null);
		} catch (JavaModelException e) {
			throw e;
		} catch (CoreException e) {
			throw new JavaModelException(e);
		}
		return classpath.toArray(new String[classpath.size()]);
	}

	/**
	 * The runtime classpath of the application project <code>projectName</code> on the platform
	 * <code>jpf</code>: the output folders and libraries of the project and of the projects it
	 * requires, where each platform library (a classpath variable named after a Java API of the
	 * architecture, or an Ivy artifact of that name) becomes the platform's implementation of it for
	 * <code>vm</code>. Test entries are kept only for a unit test launch script.
	 * 
	 * @param unresolved
	 *            filled with each platform library the platform does not implement, mapped to the
	 *            projects that use it.
	 * @param resolveInWorkspace
	 *            whether an Ivy artifact that a workspace project builds is replaced by that project.
	 * @throws CoreException
	 *             when a project is missing or an Ivy container is not resolved.
	 */
	public static String[] computeClasspath(MicroEJArchitecture<?> arch, JavaPlatform jpf, AbstractJVM vm, AntScript antScript,
			String projectName, Map<String, List<IJavaProject>> unresolved, boolean resolveInWorkspace) throws CoreException {
		IJavaProject javaProject = JavaCore.create(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName));
		if (!javaProject.exists()) {
			throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, projectName));
		}
		PlatformClasspath platform = new PlatformClasspath();
		platform.release = arch.getCurrentRelease();
		platform.jpf = jpf;
		platform.vm = vm;
		platform.unitTest = antScript instanceof LaunchScript && ((LaunchScript) antScript).isUnitTest();
		platform.unresolved = unresolved;
		platform.resolveInWorkspace = resolveInWorkspace;
		List<String> classpath = new ArrayList<String>();
		collect(javaProject, classpath, new HashSet<String>(), true, platform);
		return classpath.toArray(new String[classpath.size()]);
	}

	/**
	 * What {@link #computeClasspath} replaces platform libraries with.
	 */
	private static class PlatformClasspath {
		Release release;
		JavaPlatform jpf;
		AbstractJVM vm;
		boolean unitTest;
		Map<String, List<IJavaProject>> unresolved;
		boolean resolveInWorkspace;

		boolean isPlatformLibrary(String name) {
			for (JavaLibrary api : this.release.allJavaAPIs()) {
				if (api.internName.equals(name) || api.internNameWithoutVersion.equals(name)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Adds the platform's implementation of the library, or reports it unresolved.
		 */
		void addImplementation(IJavaProject project, String name, String version, String replaced, List<String> classpath) {
			JavaLibrary lib = version == null ? this.jpf.getJavaImpl(this.vm, name.intern(), true)
					: this.jpf.getJavaImpl(this.vm, name, version, true);
			String wanted = version == null ? name : name + '-' + version;
			if (lib == null) {
				List<IJavaProject> projects = this.unresolved.get(wanted);
				if (projects == null) {
					this.unresolved.put(wanted, projects = new ArrayList<IJavaProject>());
				}
				if (!projects.contains(project)) {
					projects.add(project);
				}
				return;
			}
			if (replaced != null) {
				Activator.log(NLS.bind(CommonMessages.Message_RemovedIvyArtifact, replaced, lib.internName));
			} else if (!lib.internName.equals(wanted)) {
				Activator.log(NLS.bind(CommonMessages.Message_ReplacedByAPICompatibleLibrary, wanted, lib.internName), true);
			}
			addOnce(classpath, lib.file.getAbsolutePath());
		}
	}

	private static void collect(IJavaProject project, List<String> classpath, Set<String> visited, boolean appendIvyContainerEntries,
			PlatformClasspath platform) throws CoreException {
		// Each project once, so that cycles end.
		if (!visited.add(project.getElementName())) {
			return;
		}
		for (IClasspathEntry entry : project.getRawClasspath()) {
			if (platform != null && entry.isTest() && !platform.unitTest) {
				continue;
			}
			switch (entry.getEntryKind()) {
			case IClasspathEntry.CPE_SOURCE:
				IPath output = entry.getOutputLocation();
				addOnce(classpath, workspacePathToOSPath(output == null ? project.getOutputLocation() : output).toOSString());
				break;
			case IClasspathEntry.CPE_LIBRARY:
				addOnce(classpath, workspacePathToOSPath(entry.getPath()).toOSString());
				break;
			case IClasspathEntry.CPE_PROJECT:
				IJavaProject required = getJavaProject(entry.getPath().lastSegment());
				if (required != null) {
					collect(required, classpath, visited, appendIvyContainerEntries, platform);
				}
				break;
			case IClasspathEntry.CPE_VARIABLE:
				String variable = entry.getPath().segment(0);
				if (platform != null && platform.isPlatformLibrary(variable)) {
					platform.addImplementation(project, variable, null, null, classpath);
				} else {
					IClasspathEntry resolved = JavaCore.getResolvedClasspathEntry(entry);
					if (resolved != null && resolved.getEntryKind() == IClasspathEntry.CPE_PROJECT) {
						IJavaProject resolvedProject = getJavaProject(resolved.getPath().lastSegment());
						if (resolvedProject != null) {
							collect(resolvedProject, classpath, visited, appendIvyContainerEntries, platform);
						}
					} else if (resolved != null) {
						addOnce(classpath, workspacePathToOSPath(resolved.getPath()).toOSString());
					}
				}
				break;
			case IClasspathEntry.CPE_CONTAINER:
				// Other containers (the JRE) are not part of the application: the platform runs it.
				IClasspathContainer container = JavaCore.getClasspathContainer(entry.getPath(), project);
				if (appendIvyContainerEntries && container instanceof IvyClasspathContainer) {
					collectIvy(project, (IvyClasspathContainer) container, classpath, visited, platform);
				}
				break;
			default:
				break;
			}
		}
	}

	private static void collectIvy(IJavaProject project, IvyClasspathContainer container, List<String> classpath, Set<String> visited,
			PlatformClasspath platform) throws CoreException {
		ResolveReport report = container.getResolveReport();
		if (platform != null && report == null) {
			throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID,
					NLS.bind(MicroEJLaunchConfigurationMessages.ErrorIvyNotResolved, project.getElementName())));
		}
		for (IClasspathEntry entry : container.getClasspathEntries()) {
			switch (entry.getEntryKind()) {
			case IClasspathEntry.CPE_LIBRARY:
				ArtifactDownloadReport artifact = platform == null ? null : getArtifact(report, entry.getPath());
				if (artifact != null) {
					ModuleRevisionId module = artifact.getArtifact().getModuleRevisionId();
					IJavaProject workspaceProject = platform.resolveInWorkspace ? getWorkspaceProject(module.getModuleId()) : null;
					if (workspaceProject != null && !workspaceProject.equals(project)) {
						Activator.log(NLS.bind(CommonMessages.Message_ReplacedWorkspaceLibrary, module, workspaceProject.getElementName()));
						collect(workspaceProject, classpath, visited, true, platform);
						break;
					}
					String name = module.getName().toUpperCase();
					if (platform.isPlatformLibrary(name)) {
						platform.addImplementation(project, name, module.getRevision(), module.toString(), classpath);
						break;
					}
				}
				addOnce(classpath, workspacePathToOSPath(entry.getPath()).toOSString());
				break;
			case IClasspathEntry.CPE_PROJECT:
				IJavaProject required = getJavaProject(entry.getPath().lastSegment());
				if (required != null) {
					collect(required, classpath, visited, platform != null, platform);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The report of the artifact downloaded at <code>path</code>, or null.
	 */
	private static ArtifactDownloadReport getArtifact(ResolveReport report, IPath path) {
		File file = path.toFile();
		for (ArtifactDownloadReport artifact : report.getAllArtifactsReports()) {
			if (file.equals(artifact.getLocalFile())) {
				return artifact;
			}
		}
		return null;
	}

	/**
	 * The open workspace Java project whose Ivy module is <code>module</code>, or null.
	 */
	private static IJavaProject getWorkspaceProject(ModuleId module) throws JavaModelException {
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			IJavaProject javaProject = getJavaProject(project.getName());
			if (javaProject != null) {
				IvyClasspathContainer container = IvyToolBox.getIvyClasspathContainer(javaProject);
				ResolveReport report = container == null ? null : container.getResolveReport();
				if (report != null && module.equals(report.getModuleDescriptor().getModuleRevisionId().getModuleId())) {
					return javaProject;
				}
			}
		}
		return null;
	}

	private static IJavaProject getJavaProject(String name) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.isOpen() && JavaCore.create(project).exists()) {
			return JavaCore.create(project);
		}
		return null;
	}

	private static <T> void addOnce(List<T> list, T element) {
		if (!list.contains(element)) {
			list.add(element);
		}
	}
}
