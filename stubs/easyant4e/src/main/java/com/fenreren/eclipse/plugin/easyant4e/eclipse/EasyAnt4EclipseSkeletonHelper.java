/*
 * Stand-in for EasyAnt for Eclipse's skeleton helper (bundle com.fenreren.eclipse.plugin.easyant4e, not
 * served by a registry): creates a workspace project from a skeleton module. Ivy resolves the skeleton in
 * the repository that the Ivy settings file named by the system property
 * com.fenreren.eclipse.plugin.easyant4e.ivysettings describes (Ivy's default settings when unset); the
 * module's zip artifact is extracted into the new project's folder, each ${name} of its text files replaced
 * by project.name, project.org, project.module, project.revision and the caller's properties. A .project
 * file of the skeleton gives the project description (natures, builders).
 */
package com.fenreren.eclipse.plugin.easyant4e.eclipse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.ivy.Ivy;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.report.ArtifactDownloadReport;
import org.apache.ivy.core.report.ResolveReport;
import org.apache.ivy.core.resolve.ResolveOptions;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class EasyAnt4EclipseSkeletonHelper {

	/** System property naming the Ivy settings file of the skeletons repository. */
	public static final String IVY_SETTINGS_PROPERTY = "com.fenreren.eclipse.plugin.easyant4e.ivysettings"; //$NON-NLS-1$

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}"); //$NON-NLS-1$

	private EasyAnt4EclipseSkeletonHelper() {
	}

	/**
	 * Creates and opens the project {@code projectName} from the skeleton {@code skeletonOrg#skeletonModule;skeletonRevision}.
	 *
	 * @return the project, or null when it could not be made (the reason is logged)
	 */
	public static IProject createProject(String skeletonOrg, String skeletonModule, String skeletonRevision, String projectName,
			String org, String module, String revision, Map<String, String> properties) {
		try {
			File skeleton = resolveSkeleton(skeletonOrg, skeletonModule, skeletonRevision);
			Map<String, String> values = new HashMap<String, String>(properties);
			values.put("project.name", projectName); //$NON-NLS-1$
			values.put("project.org", org); //$NON-NLS-1$
			values.put("project.module", module); //$NON-NLS-1$
			values.put("project.revision", revision); //$NON-NLS-1$

			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IProject project = workspace.getRoot().getProject(projectName);
			if (project.exists()) {
				throw new IOException("Project " + projectName + " already exists."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			File folder = workspace.getRoot().getLocation().append(projectName).toFile();
			extract(skeleton, folder, values);

			workspace.run(monitor -> {
				File dotProject = new File(folder, IProjectDescription.DESCRIPTION_FILE_NAME);
				IProjectDescription description = dotProject.isFile()
						? workspace.loadProjectDescription(new Path(dotProject.getAbsolutePath()))
						: workspace.newProjectDescription(projectName);
				description.setName(projectName);
				description.setLocation(null);
				project.create(description, monitor);
				project.open(monitor);
			}, null);
			return project;
		} catch (IOException | CoreException | RuntimeException e) {
			Platform.getLog(EasyAnt4EclipseSkeletonHelper.class).log(new Status(IStatus.ERROR, "com.fenreren.eclipse.plugin.easyant4e", //$NON-NLS-1$
					"Cannot create project " + projectName + " from skeleton " + skeletonOrg + "#" + skeletonModule + ";" + skeletonRevision, e)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return null;
		}
	}

	/** Resolves the skeleton module and returns its zip artifact. */
	private static File resolveSkeleton(String org, String module, String revision) throws IOException {
		Ivy ivy = Ivy.newInstance();
		String settings = System.getProperty(IVY_SETTINGS_PROPERTY);
		try {
			if (settings == null) {
				ivy.configureDefault();
			} else {
				ivy.configure(new File(settings));
			}
			ResolveOptions options = new ResolveOptions().setConfs(new String[] { "*" }).setTransitive(false); //$NON-NLS-1$
			ResolveReport report = ivy.resolve(ModuleRevisionId.newInstance(org, module, revision), options, false);
			if (report.hasError()) {
				throw new IOException(String.join("\n", report.getAllProblemMessages())); //$NON-NLS-1$
			}
			for (ArtifactDownloadReport artifact : report.getAllArtifactsReports()) {
				if ("zip".equals(artifact.getArtifact().getExt()) && artifact.getLocalFile() != null) { //$NON-NLS-1$
					return artifact.getLocalFile();
				}
			}
		} catch (java.text.ParseException e) {
			throw new IOException(e);
		}
		throw new FileNotFoundException("No zip artifact in skeleton " + org + "#" + module + ";" + revision); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Extracts the archive into the folder; text entries (no NUL byte) get their placeholders replaced. */
	private static void extract(File zip, File folder, Map<String, String> values) throws IOException {
		try (ZipFile zipFile = new ZipFile(zip)) {
			for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
				File target = new File(folder, entry.getName());
				if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
					throw new IOException("Bad entry " + entry.getName()); //$NON-NLS-1$
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (InputStream in = zipFile.getInputStream(entry)) {
					in.transferTo(bytes);
				}
				byte[] content = bytes.toByteArray();
				if (indexOfNul(content) < 0) {
					content = replace(new String(content, StandardCharsets.UTF_8), values).getBytes(StandardCharsets.UTF_8);
				}
				Files.write(target.toPath(), content);
			}
		}
	}

	private static String replace(String text, Map<String, String> values) {
		Matcher m = PLACEHOLDER.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String value = values.get(m.group(1));
			m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(out);
		return out.toString();
	}

	private static int indexOfNul(byte[] content) {
		for (int i = 0; i < content.length; i++) {
			if (content[i] == 0) {
				return i;
			}
		}
		return -1;
	}
}
