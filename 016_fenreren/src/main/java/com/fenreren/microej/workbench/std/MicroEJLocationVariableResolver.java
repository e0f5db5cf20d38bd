/*
 * Resolves a dynamic variable to the install location stored in the global preferences; the
 * variable and its argument are both ignored.
 */
package com.fenreren.microej.workbench.std;

import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;

public class MicroEJLocationVariableResolver implements IDynamicVariableResolver {

	@Override
	public String resolveValue(IDynamicVariable variable, String argument) throws CoreException {
		// Every variable this resolver is bound to yields the same value.
		return GlobalPreferences.getInstallLocation();
	}

}
