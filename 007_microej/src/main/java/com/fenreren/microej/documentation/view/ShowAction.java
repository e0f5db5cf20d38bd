/*
 * Brings up the documentation view from three entry points: a workbench action, a plain Action
 * run, and an intro page link. The intro variant can also read a category path from its parameters
 * and ask the view to expand it. If the view fails to open, the error is logged.
 */
package com.fenreren.microej.documentation.view;

import com.fenreren.microej.Activator;
import com.fenreren.microej.tools.PluginToolBox;

import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;

/**
 * Opens the documentation view.
 * 
 */
public class ShowAction extends Action implements IWorkbenchWindowActionDelegate, IIntroAction {

	/**
	 * This is the parameter key read from the intro link, whose value is a category path passed on
	 * to showCategory.
	 */
	public static final String CATEGORY = "category";

	@Override
	public void run(IAction action) {
		// The action delegate path ignores its argument and opens the view the same way as run().
		run();
	}

	@Override
	public void run() {
		try {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
			IWorkbenchPage activePage = workbenchWindow.getActivePage();
			// Shows the view, creating it if needed. A PartInitException is logged and not
			// rethrown.
			activePage.showView(DocumentationView.ID);
		} catch (PartInitException e) {
			PluginToolBox.log(Activator.getDefault(), "com.fenreren.microej", e);
		}
	}
	
	@Override
	public void run(IIntroSite site, Properties params) {
		// When the parameter is absent, the value is null and the view is only shown, with no
		// category expanded.
		String category = (String)params.get(CATEGORY);
		try {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
			IWorkbenchPage activePage = workbenchWindow.getActivePage();
			// The cast relies on the part registered under DocumentationView.ID being a
			// DocumentationView.
			DocumentationView documentationView = (DocumentationView)activePage.showView(DocumentationView.ID);
			if(category != null) {
				// Expands each category along the path. If any name on the path does not match,
				// showCategory expands nothing.
				documentationView.showCategory(category);
			}
		} catch (PartInitException e) {
			PluginToolBox.log(Activator.getDefault(), "com.fenreren.microej", e);
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		//nothing to do
	}

	@Override
	public void dispose() {
		//nothing to do
	}

	@Override
	public void init(IWorkbenchWindow window) {
		//nothing to do
	}

}
