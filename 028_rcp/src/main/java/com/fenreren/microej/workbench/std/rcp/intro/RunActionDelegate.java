/*
 * Instantiates a class from a named plugin and runs it as a JFace IAction. It uses the same
 * parameter names, bundle state checks and error handling as the pulldown-menu intro action.
 */
package com.fenreren.microej.workbench.std.rcp.intro;

import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.intro.IIntroSite;
import org.osgi.framework.Bundle;

/**
 * Runs an {@link IAction} created from a class of a given plugin.
 */
public class RunActionDelegate extends AbstractIntroAction 
{
	private static final String ParamActionPluginId = "actionPluginId";
	private static final String ParamActionClass = "actionClass";

	public void run(IIntroSite site, Properties params) 
	{
		String pluginId = getExpectedParameter(ParamActionPluginId, params);
		String className = getExpectedParameter(ParamActionClass, params);

		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null) {
			throw newError("Unknown plugin:" + pluginId);
		}
		
		int state = bundle.getState();
		if ((state == Bundle.UNINSTALLED) || (bundle.getState() == Bundle.INSTALLED)) {
			throw newError("Invalid plugin state:" + pluginId + ", state=" +state);
		}

		Class<?> aClass;
		try {
			aClass = bundle.loadClass(className);
		} catch (ClassNotFoundException e) {
			throw newError("Unknown class:" + className);
		}

		Object aObject;
		try {
			aObject = aClass.newInstance();
		} catch (Exception e) {
			throw newError("Could not create:" + className, e);
		}

		IAction action;
		try {
			// The object must implement IAction; a cast failure becomes a "Not an action" error.
			action = (IAction) aObject;
		} catch (ClassCastException e) {
			throw newError("Not an action:" + className, e);
		}
		// The action runs synchronously on the calling thread, and the new instance is not kept
		// afterwards.
		action.run();
	}

}
