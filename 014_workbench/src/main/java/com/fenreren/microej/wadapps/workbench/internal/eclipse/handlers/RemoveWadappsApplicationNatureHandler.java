/*
 * Removes the Wadapps application nature and both Wadapps builders from the projects in the
 * current selection. It first scans the whole selection and keeps only the projects that have the
 * nature. Then it calls removeNature before removeBuilder on each of them, so no project changes
 * until every element has been checked.
 */
package com.fenreren.microej.wadapps.workbench.internal.eclipse.handlers;

import com.fenreren.microej.wadapps.workbench.eclipse.WadappsApplicationNatureHelper;
import com.fenreren.microej.wadapps.workbench.eclipse.WadappsWorkbenchBuilderHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Allows to remove MicroEJ Wadapps Applications nature in the workspace
 *
 */
public class RemoveWadappsApplicationNatureHandler extends AbstractHandler {

	/**
	 * @see AbstractHandler#execute(ExecutionEvent)
	 */ 
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		//Get selection
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		// Any other kind of selection ends the command with nothing changed.
		if (!(selection instanceof IStructuredSelection))
			return null;
		
		//Get selection elements : the projects
		try {
			List<IProject> projects = new LinkedList<IProject>();
			
			IStructuredSelection newSelection = (IStructuredSelection)selection;
			Iterator<IProject> iter = newSelection.iterator();
			while (iter.hasNext()) {
				Object object = iter.next();
				// A single element that is not adaptable, or that cannot adapt to a project, ends
				// the command at once; since removal happens later, nothing has been changed yet.
				if (!(object instanceof IAdaptable))
					return null;
				IProject project = ((IAdaptable)object).getAdapter(IProject.class);
				if (project == null)
					return null;
				// Projects without the nature are skipped rather than aborting the command.
				if (WadappsApplicationNatureHelper.hasNature(project))
					projects.add(project);
			}
			
			if (projects.size() > 0) {
				//Remove nature from all found projects
				Iterator<IProject> itProject = projects.iterator();
				while (itProject.hasNext()) {
					IProject project = itProject.next();
					// removeNature also deletes markers and generated source folders; a failure on
					// one project stops the loop, and earlier projects stay changed.
					WadappsApplicationNatureHelper.removeNature(project);
					WadappsWorkbenchBuilderHelper.removeBuilder(project);
				}
			}
		}			
		catch (CoreException e) {
			// The failure reaches the command framework as an ExecutionException with the same
			// message.
			throw new ExecutionException(e.getMessage(), e.getCause());
		}
		
		return null;
	}
}
