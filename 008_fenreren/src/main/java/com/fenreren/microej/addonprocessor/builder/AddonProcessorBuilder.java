package com.fenreren.microej.addonprocessor.builder;

import com.fenreren.microej.addonprocessor.job.RunAddonProcessorJob;
import com.fenreren.microej.addonprocessor.util.AddonProcessorToolBox;
import com.fenreren.microej.addonprocessor.util.ProjectToolBox;

import ej.tool.addon.Delta;
import ej.tool.addon.util.Message;

import java.io.File;
import java.io.FilenameFilter;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IJavaProject;

/**
 * Project builder that runs the addon processors on the changed resources of
 * the project.
 *
 */
public class AddonProcessorBuilder extends IncrementalProjectBuilder {

	/**
	 * In case of classpath broken, it's not possible to detect any changes from
	 * the last compilation. This attribute is set on true to indicate to build
	 * the full project.
	 */
	private boolean previousBuildCanceledBecauseOfClasspathBroken = false;

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor aMonitor) throws CoreException {

		IProject project = getProject();
		// The project modify rule is held for the whole build and released in the finally block,
		// even on an early return.
		ISchedulingRule projectRule = ResourcesPlugin.getWorkspace().getRuleFactory().modifyRule(project);
		// 100 ticks: 20 for acquiring the rule and 80 for running the processors.
		SubMonitor monitor = SubMonitor.convert(aMonitor, 100);
		try {
			Job.getJobManager().beginRule(projectRule, monitor.newChild(20));

			// if the classpath is broken, the build is halted and the whole
			// project will be processed again once the classpath is OK.
			if (ProjectToolBox.isClasspathBroken(project)) {
				// The flag lives on this builder instance and forces the next build to process the
				// whole project.
				previousBuildCanceledBecauseOfClasspathBroken = true;

				// clean up the project ...
				AddonProcessorToolBox.clearProject(project);

				// ... and report the broken classpath on the project.
				AddonProcessorToolBox.addClasspathIssueMarkerOnProject(project);

				Message.getDefaultLogger().verbose(
						new StringBuilder("Halt the build of the project ").append(getProject().getName()).append(" due to a broken classpath.").toString()); //$NON-NLS-1$ //$NON-NLS-2$
				// Returning null requests no deltas of other projects for the next build.
				return null;
			}

			// Process only the changes, unless the previous build was canceled
			// because of a broken classpath: then all the project resources
			// are processed again.
			// getDelta returns null when no previous built state is known; in that case
			// the whole project is processed.
			IResourceDelta delta = isIncrementalBuild(kind) && !previousBuildCanceledBecauseOfClasspathBroken
					? getDelta(project) : null;
			if (delta != null) {

				AddonProcessorResourceDeltaVisitor visitor = new AddonProcessorResourceDeltaVisitor(project);
				delta.accept(visitor);

				List<Delta> deltas = visitor.getDeltas();
				// With no collected change, the processors are not run and no work is
				// reported.
				if (deltas.size() > 0) {
					monitor.subTask("Processing...");
					new RunAddonProcessorJob().run(project, deltas, true);
					monitor.worked(80);
				}

			} else {

				// Regenerate all source files after classpath changes, broken
				// classpath or with no previous built state.
				IJavaProject javaProject = ProjectToolBox.getJavaProject(project);
				if (null != javaProject) {

					/*
					 * Get the output location
					 */
					IResource javaOutputLocation = null;
					String outputLocation;
					// findMember returns null when the output folder does not exist; then only the
					// generated source folders are filtered.
					javaOutputLocation = project.getWorkspace().getRoot().findMember(javaProject.getOutputLocation());
					if (javaOutputLocation == null) {
						outputLocation = null;
					} else {
						outputLocation = ProjectToolBox.getFile(javaOutputLocation).getAbsolutePath();
					}

					List<File> sourceFolders = ProjectToolBox.getAllJavaProjectGeneratedSourceFolders(project);

					// Filter that rejects the files of the output location and of the generated source folders
					FilenameFilter filter = new FilenameFilter() {

						@Override
						public boolean accept(File dir, String name) {

							if (outputLocation != null && (dir.getAbsolutePath() + File.separator).startsWith(outputLocation + File.separator)) {
								return false;
							}

							for (File sourceFolder : sourceFolders) {
								if ((dir.getAbsolutePath() + File.separator).startsWith(sourceFolder.getAbsolutePath() + File.separator)) {
									return false;
								}
							}
							return true;
						}
					};

					List<Delta> deltas = new LinkedList<Delta>();

					// call the ADDON processors with all the project's resources
					for (IResource resource : getMembers(project)) {

						// A single linked member aborts the whole full build, and this return
						// skips the flag reset below, so the next build is full again.
						if (resource.isLinked()) {
							// linked resources are not supported: report it on the project
							AddonProcessorToolBox.addLinkedSourcesIssueMarkerOnProject(project);
							return null;
						}
						File resourceAsFile = ProjectToolBox.getFile(resource);
						// Only the parent directory is tested, and every kept member is reported
						// as Added.
						if (filter.accept(resourceAsFile.getParentFile(), resourceAsFile.getName())) {
							File referrerFolder = BuilderUtils.getReferrerFolder(project, resourceAsFile);
							deltas.add(new Delta(ProjectToolBox.getFile(project), referrerFolder, resourceAsFile,
									Delta.DeltaKind.Added, BuilderUtils.getFolderKind(project, referrerFolder)));
						}
					}
					monitor.subTask("Processing...");
					new RunAddonProcessorJob().run(project, deltas, false);
					monitor.worked(80);

				}

			}

			// the build ran with a valid classpath: reset the flag
			if (previousBuildCanceledBecauseOfClasspathBroken) {
				// Reached only when the build ends without an early return or an exception.
				previousBuildCanceledBecauseOfClasspathBroken = false;
			}
		} finally {
			// Runs on every exit path, so the rule taken by beginRule is always released.
			monitor.done();
			Job.getJobManager().endRule(projectRule);
		}

		return null;
	}

	/**
	 * Get all the non-derived members of the given container recursively (including children of children).
	 *
	 * @param container
	 *            the container to walk through
	 * @return the members of the container
	 * @throws CoreException
	 */
	private List<IResource> getMembers(IContainer container) throws CoreException {
		List<IResource> children = new LinkedList<>();
		for (IResource resource : container.members()) {
			// A derived resource is skipped together with its whole subtree, because recursion
			// happens only inside this branch.
			if (!resource.isDerived()) {
				children.add(resource);
				IFolder folder = resource.getAdapter(IFolder.class);
				if (folder != null) {
					children.addAll(getMembers(folder));
				}
			}
		}
		return children;
	}

	/**
	 * Clear the project and forget the last built state.
	 */
	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {

		// Clear the project ...
		AddonProcessorToolBox.clearProject(getProject());

		// ... and forget the last built state so that the next build
		// processes the whole project.
		forgetLastBuiltState();

	}

	/**
	 * FULL_BUILD and CLEAN_BUILD return false and take the full-processing path.
	 */
	private boolean isIncrementalBuild(int kind) {
		boolean result = false;
		if (kind == INCREMENTAL_BUILD || kind == AUTO_BUILD) {
			// only incremental and auto builds process the changes only
			result = true;
		}
		return result;
	}
}
