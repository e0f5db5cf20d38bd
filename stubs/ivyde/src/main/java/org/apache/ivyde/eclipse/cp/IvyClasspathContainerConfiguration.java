/*
 * Stand-in for IvyDE's org.apache.ivyde.eclipse.cp.IvyClasspathContainerConfiguration (IvyDE is not
 * served by a registry): the setup of one Ivy container, read from its container path
 * <code>org.apache.ivyde.eclipse.cpcontainer.IVYDE_CONTAINER/?ivyXmlPath=ivy.xml&ivySettingsPath=...&propertyFiles=a,b</code>
 * (values plain or URL-encoded; every key optional, ivy.xml and Ivy's default settings by default).
 */
package org.apache.ivyde.eclipse.cp;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;

public class IvyClasspathContainerConfiguration {

	private final IJavaProject javaProject;

	private final String ivyXmlPath;

	private final SettingsSetup settingsSetup;

	public IvyClasspathContainerConfiguration(IJavaProject javaProject, IPath containerPath) {
		this.javaProject = javaProject;
		Map<String, String> values = new HashMap<String, String>();
		// the setup may hold '/' (paths), so it spans the segments after the id
		String query = containerPath.removeFirstSegments(1).toString();
		for (String pair : query.replaceFirst("^\\?", "").split("&")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			int equal = pair.indexOf('=');
			if (equal > 0) {
				values.put(pair.substring(0, equal), URLDecoder.decode(pair.substring(equal + 1), StandardCharsets.UTF_8));
			}
		}
		this.ivyXmlPath = values.getOrDefault("ivyXmlPath", "ivy.xml"); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> propertyFiles = new ArrayList<String>();
		for (String file : values.getOrDefault("propertyFiles", "").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (!file.trim().isEmpty()) {
				propertyFiles.add(file.trim());
			}
		}
		this.settingsSetup = new SettingsSetup(values.getOrDefault("ivySettingsPath", ""), propertyFiles, getProject()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public IJavaProject getJavaProject() {
		return this.javaProject;
	}

	public IProject getProject() {
		return this.javaProject == null ? null : this.javaProject.getProject();
	}

	/** The module descriptor's path, relative to the project. */
	public String getIvyXmlPath() {
		return this.ivyXmlPath;
	}

	public SettingsSetup getInheritedSettingsSetup() {
		return this.settingsSetup;
	}
}
