package com.fenreren.microej.addonprocessor.job;

import com.fenreren.microej.addonprocessor.AddonProcessorActivator;
import com.fenreren.microej.addonprocessor.util.IvyToolBox;
import com.fenreren.microej.addonprocessor.util.ProjectToolBox;
import com.fenreren.tools.ivy.IvyEngineException;
import com.fenreren.tools.ivy.IvyProject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.report.ResolveReport;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainerHelper;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;

/**
 * Job that inspects the job's java project in order to detect
 * change in declared addon-processor dependencies.
 * 
 */
public class IvyConfigurationInspectionJob extends ProjectJob {

	private final boolean resolveIsForced;
	
	/**
	 * Constructor.
	 * 
	 */
	public IvyConfigurationInspectionJob() {
		this(false);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param resolveIsForced whether the Ivy resolve is launched before inspection.
	 */
	public IvyConfigurationInspectionJob(boolean resolveIsForced) {
		// No project is passed here; it is set later through setProject. The null rule means this
		// job takes no workspace lock.
		super("Inspecting projects for addon processors\u2026", null);
		setRule(null);
		this.resolveIsForced = resolveIsForced;
	}
	
	@Override
	public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		try {
			IJavaProject javaProject = ProjectToolBox.getJavaProject(project);
			// Projects that already carry an Ivy error marker are not inspected.
			if (!ProjectToolBox.hasIvyErrorMarker(javaProject)) {
				try {
					// A CoreException is turned into a log entry and an error marker on the
					// project, and the job still returns OK.
					inspectProjectForAddonProcessors(javaProject, monitor);
				} catch (CoreException e) {
					// Log error & create Error Marker
					AddonProcessorActivator.logError(e.getMessage(), e);
					ProjectToolBox.addMarker(project, 0, e.getStatus().getMessage(), IMarker.SEVERITY_ERROR);
				}
			} 
		} finally {
			// Release monitor
			monitor.done();
		}
		
		return Status.OK_STATUS;
	}

	
	public List<ModuleRevisionId> getProjectAddons(IJavaProject javaProject, IProgressMonitor monitor) throws FileNotFoundException, CoreException, IvyEngineException {
		List<IvyClasspathContainer> ivyClasspathContainers = IvyClasspathContainerHelper.getContainers(javaProject);
		List<ModuleRevisionId> result = new ArrayList<>();
		for (IvyClasspathContainer ivyClasspathContainer : ivyClasspathContainers) {
			
			// Check if we must force resolve.
			if (resolveIsForced) { 
				// A container whose forced resolve fails is skipped. The other containers are
				// still collected.
				IStatus launchResolveStatus = ivyClasspathContainer.launchResolve(false, monitor);
				if (!launchResolveStatus.isOK()) {
					// Don't add to the list
					continue;
				}
			}
			
			// Retrieve the Ivy Resolve report
			ResolveReport resolveReport = ivyClasspathContainer.getResolveReport();
			// If any container is unresolved, the job retries after 1000 ms and returns null.
			// Results already collected are dropped, and the caller changes nothing.
			if (resolveReport == null) {
				//reschedule job in order to wait resolve process
				schedule(1000); // 1000ms
				return null;
			}
			
			File ivyModule = IvyToolBox.getIvyModule(ivyClasspathContainer);
			IvyProject ivyProject = new IvyProject(ivyModule, resolveReport);
			
			// Get the list of all declared addon-processor dependencies inside this addonProcessor configuration
			List<ModuleRevisionId> addonProcessors = ivyProject.getDependencies("addon-processor");
			result.addAll(addonProcessors);
		}
		return result;
	}
	
	
	private void inspectProjectForAddonProcessors(IJavaProject javaProject, IProgressMonitor monitor) throws CoreException {
		IProject project = javaProject.getProject();
		
		List<ModuleRevisionId> addonDependencies;
		try {
			addonDependencies = getProjectAddons(javaProject, monitor);
			if (addonDependencies != null) {
				// The builder is added, with a full build, only when it is missing, so repeated
				// inspections do not rebuild.
				if (!addonDependencies.isEmpty()) {
					// The project contains addon-processor mrid in its dependencies
					if (!ProjectToolBox.hasBuilder(project, "com.fenreren.microej.addonprocessor.addonProcessorBuilder")) {
						
						// add the Addon processor builder
						ProjectToolBox.addBuilderAndRequestFullBuild(project, "com.fenreren.microej.addonprocessor.addonProcessorBuilder");
					}
				} else {
					// The project has no addon-processor in its dependencies

					// Remove the Addon processor builder
					ProjectToolBox.removeBuilder(project, "com.fenreren.microej.addonprocessor.addonProcessorBuilder");
					
					// Remove all addon processor generated output from the previous builds.
					List<File> toRemove = ProjectToolBox.getOnlyManagedJavaProjectGeneratedSourceFolders(project);
					ProjectToolBox.removeSourceFoldersJob(javaProject, toRemove, true);
				}
			}
		} catch (FileNotFoundException | IvyEngineException e) {
			// Invalid Addon processor MRID, create error marker
			throw new CoreException(new Status(IStatus.ERROR, "com.fenreren.microej.addonprocessor", e.getMessage(), e));
		}
	}
}
