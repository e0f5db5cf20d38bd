package com.fenreren.microej.wadapps.workbench.internal.eclipse.decorators;

import com.fenreren.microej.wadapps.workbench.WadappsWorkbenchActivator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Decorator for MicroEJ Wadapps Applications
 *
 */
public class WadappsApplicationDecorator extends LabelProvider implements ILabelDecorator {
	
	@Override
	public Image decorateImage(Image image, Object element) {
		// The element is not inspected; every image passed in gets the same overlay.
		ImageDescriptor overlay = WadappsWorkbenchActivator.getDefault().getImageRegistry().getDescriptor("project_decorator"); //$NON-NLS-1$
		DecorationOverlayIcon icon = new DecorationOverlayIcon(image, new ImageDescriptor[] {overlay}, new Point(16,16));
		return icon.createImage();
	}
	
	@Override
	public String decorateText(String text, Object element) {
		// Null means the label text is left unchanged.
		return null;
	}
}
