/*
 * Shows, from an intro page, the pulldown menu of a class named by parameters. run resolves the
 * plugin id to a bundle and rejects it when it is only INSTALLED or UNINSTALLED. It then loads and
 * instantiates the class, casts it to a pulldown delegate and opens its menu on the intro shell.
 * Each failure becomes a RuntimeException from newError.
 */
package com.fenreren.microej.workbench.std.rcp.intro;

import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.intro.IIntroSite;
import org.osgi.framework.Bundle;

/**
 * Opens the pulldown menu of a menu action from the intro.
 */
public class OpenMenuAction extends AbstractIntroAction 
{
	private static final String ParamActionPluginId = "actionPluginId";
	private static final String ParamActionClass = "actionClass";

	/**
	 * {@inheritDoc}
	 */
	public void run(IIntroSite site, Properties params) 
	{
		final String pluginId = getExpectedParameter(ParamActionPluginId, params);
		final String className = getExpectedParameter(ParamActionClass, params);

		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null) {
			// newError throws by itself; the throw keyword only tells the compiler that this path
			// ends.
			throw newError("Unknown plugin:" + pluginId);
		}

		int state = bundle.getState();
		if ((state == Bundle.UNINSTALLED) || (state == Bundle.INSTALLED)) {
			throw newError("Invalid plugin state:" + pluginId + ", state="
			+ state);
		}

		Class<?> clazz;
		try {
			clazz = bundle.loadClass(className);
		} catch (ClassNotFoundException e) {
			throw newError("Unknown class:" + className);
		}

		Object instance;
		try {
			// newInstance needs an accessible no-argument constructor; any failure is wrapped
			// together with its cause.
			instance = clazz.newInstance();
		} catch (Exception e) {
			throw newError("Could not create:" + className, e);
		}

		final IWorkbenchWindowPulldownDelegate menuAction;
		try {
			menuAction = (IWorkbenchWindowPulldownDelegate) instance;
		} catch (ClassCastException e) {
			throw newError("Not a menu action:" + className, e);
		}

		final Menu menu = menuAction.getMenu(site.getShell());
		menu.setVisible(true);
		menu.addMenuListener(new MenuAdapter() 
		{
			public void menuHidden(MenuEvent e) 
			{
				// Disposal is posted with asyncExec so it runs after the current event, outside
				// the menu's own hide notification.
				e.display.asyncExec(new Runnable() 
				{
					public void run() 
					{
						menu.dispose();
					}
				});
			}
		});
	}
}
