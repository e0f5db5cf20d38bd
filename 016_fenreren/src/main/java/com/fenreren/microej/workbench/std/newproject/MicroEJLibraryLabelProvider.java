package com.fenreren.microej.workbench.std.newproject;

import com.fenreren.microej.workbench.std.filesystem.nodes.JavaLibrary;

import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels every JavaLibrary with its internName and the same JDT library icon.
 */
public class MicroEJLibraryLabelProvider extends LabelProvider {

	/** The lib image. */
	private Image libImage;

	/**
	 * Instantiates a new micro ej library label provider.
	 */
	public MicroEJLibraryLabelProvider(){
		// The image comes from the JDT shared images, so this provider does not own it and must
		// not dispose it.
		libImage = JavaUI.getSharedImages().getImage("org.eclipse.jdt.ui.library_obj.gif");
	}

	/**
	 * Gets the text.
	 * 
	 * @param element the element
	 * 
	 * @return the text @see
	 *         org.eclipse.jface.viewers.
	 *         LabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element){
		// An element that is not a JavaLibrary throws ClassCastException.
		return ((JavaLibrary) element).internName;
	}

	/**
	 * Gets the image.
	 * 
	 * @param element
	 *            the element
	 * 
	 * @return the image
	 * 
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element){
		return libImage;
	}
	
}
