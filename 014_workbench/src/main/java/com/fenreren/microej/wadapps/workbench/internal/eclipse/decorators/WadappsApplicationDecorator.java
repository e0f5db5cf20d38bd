/*
 * Overlays the activator's registered "project_decorator" image on each base image it is given, at
 * a size of 16 by 16. It caches one decorated image per base image until the decorator is
 * disposed, and leaves label text as it is.
 */
package com.fenreren.microej.wadapps.workbench.internal.eclipse.decorators;

import com.fenreren.microej.wadapps.workbench.WadappsWorkbenchActivator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * Decorator for MicroEJ Wadapps Applications
 *
 */
public class WadappsApplicationDecorator extends LabelProvider implements ILabelDecorator {
	
	/**
	 * Maps each base image to the overlaid image built from it; the decorated images are created
	 * and owned here, and freed in dispose.
	 */
	private final Map<Image, Image> decoratedImages = new HashMap<Image, Image>();
	
	@Override
	public Image decorateImage(Image image, Object element) {
		Image decorated = decoratedImages.get(image);
		// Rebuilds the overlay when nothing is cached yet or the cached image has already been
		// disposed.
		if (decorated == null || decorated.isDisposed()) {
			ImageDescriptor overlay = WadappsWorkbenchActivator.getDefault().getImageRegistry().getDescriptor("project_decorator"); //$NON-NLS-1$
			DecorationOverlayIcon icon = new DecorationOverlayIcon(image, new ImageDescriptor[] {overlay}, new Point(16,16));
			decorated = icon.createImage();
			decoratedImages.put(image, decorated);
		}
		return decorated;
	}
	
	@Override
	public void dispose() {
		// Frees every created image before clearing the map, since SWT images hold native
		// resources.
		for (Image decorated : decoratedImages.values()) {
			decorated.dispose();
		}
		decoratedImages.clear();
		super.dispose();
	}
	
	@Override
	public String decorateText(String text, Object element) {
		// Null tells the viewer to keep the text unchanged.
		return null;
	}
}
