/*
 * Lightweight label decorator that puts one overlay on a project's source folder and another on
 * its build folder, finding both through the project's JPF project. Elements that are not folders
 * directly under a project throw a ClassCastException, which is caught, so they get no overlay.
 * refresh posts a label-change event for the given resources so viewers decorate them again.
 */
package com.fenreren.microej.workbench.pro.nature;

import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.ProImagesConstants;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.widgets.Display;

public class SourceDecorator extends LabelProvider implements ILightweightLabelDecorator {

	public static final String DECORATOR_ID ="com.fenreren.microej.workbench.pro.sourcedecorator";

	
	/**
	 * The cast assumes the decorator registered under DECORATOR_ID is this class.
	 */
	public static SourceDecorator getSourceDecorator(){
		return (SourceDecorator)Activator.getDefault().getWorkbench().getDecoratorManager().getBaseLabelProvider(DECORATOR_ID);
	}
	
	public void refresh(final IResource[] resources){
		// asyncExec hands the event to the display thread and returns at once, so refresh can be
		// called from any thread.
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				LabelProviderChangedEvent event=new LabelProviderChangedEvent(SourceDecorator.this,resources);
				SourceDecorator.this.fireLabelProviderChanged(event);
				
			}
		});
	}


	@Override
	public void decorate(Object element, IDecoration decoration) {
		IFolder srcFolder=null;
		try {
			// These casts act as the type test: a non-folder, or a folder whose parent is not a
			// project, throws and gets no overlay.
			srcFolder=(IFolder)element;
			IProject project=(IProject)srcFolder.getParent();
			
			JPFProject jpfProject=JPFProjectsManager.getJpfProjectsManager().getJPFProject(project);
			// A folder matching neither the source nor the build folder gets no overlay.
			if (element.equals(jpfProject.getSourceFolder())){
				decoration.addOverlay(ProImagesConstants.getImageDescriptor("sourceDecorator.png"));
			} else if (element.equals(jpfProject.getBuildFolder())) {
				decoration.addOverlay(ProImagesConstants.getImageDescriptor("buildDecorator.png"));
			}

			
		} catch (CoreException e) {
			//no decoration
		} catch (ClassCastException e){
			//no decoration
		}
	}
}
