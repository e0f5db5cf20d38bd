/*
 * Unchecked exception whose localized launch-configuration message binds, in order, the platform's
 * printable name, the unresolved classpath entry and the Java project name.
 */
package com.fenreren.microej.workbench.std.tools;

import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.osgi.util.NLS;

public class UnresolvedClasspathVariableEntry extends RuntimeException {

	public UnresolvedClasspathVariableEntry(JavaPlatform jpf, IJavaProject project, String entry) {
		super(NLS.bind(MicroEJLaunchConfigurationMessages.ErrorUnresolvedClasspathVariableEntry, 
				new String[] {jpf.getReleaseInfos().getPrintableName(),entry, project.getElementName()}));
	}
	
}
