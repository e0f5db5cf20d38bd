/*
 * Stand-in for IvyDE's org.apache.ivyde.eclipse.cp.IvyClasspathContainer (IvyDE is not served by a
 * registry): a JDT classpath container filled by an Ivy resolve of a module descriptor. It holds
 * the last resolve report and the resolved artifacts as library entries.
 */
package org.apache.ivyde.eclipse.cp;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.ivy.Ivy;
import org.apache.ivy.core.report.ArtifactDownloadReport;
import org.apache.ivy.core.report.ResolveReport;
import org.apache.ivy.core.resolve.ResolveOptions;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class IvyClasspathContainer implements IClasspathContainer {

	private final IPath path;

	private IClasspathEntry[] entries = new IClasspathEntry[0];

	private ResolveReport resolveReport;

	/** IvyDE's problem marker, put on the project when a resolve fails. */
	public static final String MARKER_ID = "org.apache.ivyde.eclipse.marker"; //$NON-NLS-1$

	private IvyClasspathContainerConfiguration conf;

	public IvyClasspathContainer(IPath path) {
		this.path = path;
	}

	/**
	 * The container of a project's classpath entry; its setup is read from the entry's path.
	 */
	public IvyClasspathContainer(IJavaProject javaProject, IPath path) {
		this(path);
		this.conf = new IvyClasspathContainerConfiguration(javaProject, path);
	}

	public IvyClasspathContainerConfiguration getConf() {
		return this.conf;
	}

	/**
	 * Resolves the project's module descriptor with the container's settings (unless
	 * <code>usePreviousResolveIfExist</code> and a report exists), then hands JDT the resolved
	 * container, so that the project's classpath and its listeners see the change. A failure is
	 * returned and shown as an Ivy error marker on the project.
	 */
	public IStatus launchResolve(boolean usePreviousResolveIfExist, IProgressMonitor monitor) {
		if (usePreviousResolveIfExist && this.resolveReport != null) {
			return Status.OK_STATUS;
		}
		IProject project = this.conf.getProject();
		IStatus status;
		try {
			ResolvedPath settings = new ResolvedPath(this.conf.getInheritedSettingsSetup().getRawIvySettingsPath(), project);
			if (settings.getError() != null) {
				throw settings.getError();
			}
			ResolveReport report = resolve(project.getFile(this.conf.getIvyXmlPath()).getLocation().toFile(), settings.getFile());
			status = report.hasError() ? new Status(IStatus.ERROR, "org.apache.ivyde.eclipse", //$NON-NLS-1$
					String.join("\n", report.getAllProblemMessages())) : Status.OK_STATUS; //$NON-NLS-1$
		} catch (Exception e) {
			status = new Status(IStatus.ERROR, "org.apache.ivyde.eclipse", "Ivy resolve of " + this.conf.getIvyXmlPath() //$NON-NLS-1$ //$NON-NLS-2$
					+ " failed: " + e.getMessage(), e); //$NON-NLS-1$
		}
		try {
			project.deleteMarkers(MARKER_ID, true, IResource.DEPTH_ONE);
			if (!status.isOK()) {
				IMarker marker = project.createMarker(MARKER_ID);
				marker.setAttribute(IMarker.MESSAGE, status.getMessage());
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			}
			// JDT ignores a container it already holds: it gets a new one with the same content
			IvyClasspathContainer resolved = new IvyClasspathContainer(this.conf.getJavaProject(), this.path);
			resolved.entries = this.entries;
			resolved.resolveReport = this.resolveReport;
			JavaCore.setClasspathContainer(this.path, new IJavaProject[] { this.conf.getJavaProject() },
					new IClasspathContainer[] { resolved }, monitor);
		} catch (CoreException e) {
			return e.getStatus();
		}
		return status;
	}

	/**
	 * Resolves the given ivy.xml with the given settings (Ivy's default settings when null) and
	 * keeps the report; each downloaded artifact becomes a library entry.
	 */
	public ResolveReport resolve(File ivyFile, File ivySettings) throws IOException, ParseException {
		Ivy ivy = Ivy.newInstance();
		if (ivySettings == null) {
			ivy.configureDefault();
		} else {
			ivy.configure(ivySettings);
		}
		ResolveReport report = ivy.resolve(ivyFile.toURI().toURL(), new ResolveOptions());
		List<IClasspathEntry> libraries = new ArrayList<IClasspathEntry>();
		for (ArtifactDownloadReport artifact : report.getAllArtifactsReports()) {
			if (artifact.getLocalFile() != null) {
				libraries.add(JavaCore.newLibraryEntry(new Path(artifact.getLocalFile().getAbsolutePath()), null, null));
			}
		}
		this.entries = libraries.toArray(new IClasspathEntry[libraries.size()]);
		this.resolveReport = report;
		return report;
	}

	/**
	 * The report of the last resolve, or null when the container was never resolved.
	 */
	public ResolveReport getResolveReport() {
		return this.resolveReport;
	}

	@Override
	public IClasspathEntry[] getClasspathEntries() {
		return this.entries;
	}

	@Override
	public String getDescription() {
		return "Ivy"; //$NON-NLS-1$
	}

	@Override
	public int getKind() {
		return K_APPLICATION;
	}

	@Override
	public IPath getPath() {
		return this.path;
	}
}
