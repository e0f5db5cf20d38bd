package com.fenreren.microej.wadapps.workbench.processing;

import com.fenreren.microej.wadapps.workbench.eclipse.WadappsApplicationNatureHelper;
import com.fenreren.microej.wadapps.workbench.util.ProjectToolBox;
import com.fenreren.tools.applicationpreprocessor.Application;
import com.fenreren.tools.applicationpreprocessor.util.ManifestReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;

/**
 * Helper class to find dependencies mentioned in Application manifest but missing in Java project build path.
 * 
 */
public class DeclaredRequiredTypesChecker {

	/**
	 * Private constructor to prevent instantiation
	 */
	private DeclaredRequiredTypesChecker() {
	}
	
	/**
	 * Get the list of unavailable types mentioned in Application manifest given an Application Eclipse project.<br/>
	 * <p/>
	 * A type is considered as available if it can be accessed from the Application project.<br/>
	 * <p/>
	 * Types from the generated sources package of the Application are not considered.
	 * 
	 * @param project the Application project
	 * 
	 * @return the list of unavailable types specified in the given Application manifest
	 * 
	 * @throws CoreException if an exception occurs 
	 * @throws IllegalArgumentException if the project is not a Java project or if the project does not have the Application nature
	 */
	public static List<String> getUnavailableTypes(IProject project) throws IllegalArgumentException, CoreException {

		List<String> unavailableTypes = new ArrayList<String>(); 
		List<String> toCheck = new ArrayList<String>();
		
		IJavaProject javaProject = ProjectToolBox.getJavaProject(project);
		if (javaProject == null) {
			throw new IllegalArgumentException(String.format("'%s' is not a Java project.", project.getName()));
		}
		if (!WadappsApplicationNatureHelper.hasNature(project)) {
			throw new IllegalArgumentException(String.format("'%s' is not an Application project.", project.getName()));
		}
		// The path is built with the platform separator and resolved relative to the project root.
		String manifestRelativePath = new StringBuilder("META-INF").append(File.separator).append("MANIFEST.MF").toString();
		IFile file = project.getFile(manifestRelativePath);
		String applicationId = null;
		// Get the values of the Application-EntryPoint and Application-RequiredTypes properties from the Manifest
		try {
			ManifestReader manifest = new ManifestReader(file.getLocation().toFile());
			applicationId = manifest.getExistingProperty("Application-Id");
			// The entry point and the required types are optional. A missing property adds nothing
			// to check.
			String entryPoint = manifest.getProperty("Application-EntryPoint");
			if (entryPoint != null) {
				toCheck.add(entryPoint.trim());
			}
			String  requiredTypes= manifest.getProperty("Application-RequiredTypes");
			if (requiredTypes != null){
				// The value is a comma-separated list and each item is trimmed. For example, "a.B,
				// c.D" gives "a.B" and "c.D".
				for (String requiredType : requiredTypes.split(",")) {
					toCheck.add(requiredType.trim());
				}
			}
			
		} catch (IOException e) {
			// The IOException is not kept as a cause; only the relative manifest path appears in
			// the message.
			IStatus error = new Status(IStatus.ERROR, "com.fenreren.microej.wadapps.workbench", String.format("Cannot open file %s.", manifestRelativePath));
			throw new CoreException(error);
		}
		
		// For each value of the Application-EntryPoint and Application-RequiredTypes properties from the Manifest, check if the corresponding type could be found
		for (String type : toCheck) {
			// A type whose name starts with this application's generated sources package is never
			// reported, even if it cannot be found.
			if (!type.startsWith(Application.getGeneratedSourcesPackage(applicationId))){
				// findType searches what the Java project can reach through its build path. null
				// means the type is unavailable.
				IType findType = javaProject.findType(type, new NullProgressMonitor());
				if (findType == null) {
					unavailableTypes.add(type);
				}
			}
		}
		
		// The list is empty when every declared type was found. Order follows the manifest, with
		// the entry point first.
		return unavailableTypes;
	}
}
