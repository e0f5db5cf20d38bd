package com.fenreren.microej.tools;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * Tool box to help variables substitution.
 * 
 *
 */
public class VariablesSubstitution {
    
    /**
     * Project location variable name.
     */
    public static final String VariableProjectLocation = "project_loc";   //$NON-NLS-1$

    /**
     * MicroEJ location variable name.
     */
    public static final String VariableMicroEJLocation = "microej_loc";   //$NON-NLS-1$

    /**
     * Workspace location variable name.
     */
    public static final String VariableWorkspaceLocation = "workspace_loc";   //$NON-NLS-1$

    
    /**
     * These are the variables recognised in portable file paths.
     */
    public static String[] fileSubstitutionVariables = {
	    VariableProjectLocation,
	    VariableMicroEJLocation,
	    VariableWorkspaceLocation
    };

    /**
     * Substitute variables (microej_loc, workspace_loc and project_loc) in the given
     * string and return the corresponding String.
     * 
     * @param portableFile Absolute Path with variables.
     * @return An absolute path without variables.
     */
    public static String portableFileToFullPath(String portableFile) {
	// Retrieve variable manager
	IStringVariableManager variableManager = VariablesPlugin.getDefault().getStringVariableManager();
	
	// Substitute variables defined in preference page.
	try {
	    // If substitution fails, such as on an undefined variable, the input is returned
	    // unchanged.
	    portableFile = variableManager.performStringSubstitution(portableFile);
	} 
	catch (CoreException e) {
	    return portableFile;
	}
	    
        portableFile = portableFile.replace('/', File.separatorChar);

	return portableFile;
    }
    
    /**
     * Substitute the workspace and MicroEJ parts by the corresponding variables.
     * 
     * @param value Absolute Path.
     * @return A path containing microej_loc and workspace_loc.
     */
    public static String fullPathToPortableFile(String value) {
	
	// The workspace location is tried first. Once a prefix has been replaced, the path starts with
	// a variable expression, so a later variable matches only if its value is a prefix of that
	// expression.
	value = substituteWellKnownVariable(value, VariablesSubstitution.VariableWorkspaceLocation);
	value = substituteWellKnownVariable(value, VariablesSubstitution.VariableMicroEJLocation);

	return value;
    }

    public static String fullPathToPortableFile(String value, String projectName) {
	
	// The project location is substituted first, using the project name as its argument, so a
	// project prefix takes precedence over the workspace prefix.
	value = substituteWellKnownVariable(value, VariablesSubstitution.VariableProjectLocation, projectName);

	return fullPathToPortableFile(value);
    }
    
    /**
     * The two arrays are parallel: correspondingArgs must have at least as many elements as
     * wellKnownKeys.
     */
    public static String substituteWellKnownVariables(String value, String[] wellKnownKeys, String[] correspondingArgs) {
	for (int i = 0, n = wellKnownKeys.length; i < n; i++) {
	    String variableName = wellKnownKeys[i];
	    String arg = correspondingArgs[i];
	    value = substituteWellKnownVariable(value, variableName, arg);
	}
	return value;
    }
    

    /**
     * Substitute the part matching the given variable by the corresponding variable expression.
     * 
     * @param path Absolute Path.
     * @param variableName The variable to use when substituting
     * @return path containing the variable expression.
     */
    public static String substituteWellKnownVariable(String path, String variableName) {
	return substituteWellKnownVariable(path, variableName, null);
    }
    
    /**
     * Substitute the part matching the given variable by the corresponding variable expression.
     * 
     * @param path Absolute Path.
     * @param variableName The variable to use when substituting
     * @param arg The arg to use When substituting
     * @return path containing the variable expression.
     */
    public static String substituteWellKnownVariable(String path,
	    String variableName,
	    String arg) {

	IStringVariableManager variableManager = VariablesPlugin.getDefault().getStringVariableManager();
	
	// Only dynamic variables are looked up; for an unknown name the path is returned unchanged.
	IDynamicVariable variable = variableManager.getDynamicVariable(variableName);

	if (variable == null) {
	    return path;
	}
	
	String value;
	try {
	    value = variable.getValue(arg);
	} catch (CoreException e) {
	    return path;
	}
	
	// An empty value would be a prefix of every path, so it is skipped.
	if (value.length() == 0) {
	    return path;
	}
	    
	if (path.startsWith(value) && (path.length() == value.length() || value.endsWith("/") //$NON-NLS-1$
		|| value.endsWith(File.separator) || path.charAt(value.length()) == '/'
		|| path.charAt(value.length()) == File.separatorChar)) {
	    String expression = variableManager.generateVariableExpression(variableName, arg);
	    // Only the leading part is replaced. For example, with a value of "/ws", "/ws/a/b.txt"
	    // becomes the variable expression followed by "/a/b.txt".
	    path = expression + path.substring(value.length());
	    // Separators are turned into '/' only when a substitution took place.
	    path = path.replace(File.separatorChar, '/');
	}

	return path;
    }
    
}
