package com.fenreren.microej.frontpanel.display;

/**
 * Abstract class that must be implemented to be a generic display extension. 
 * A generic display is a display that is standard and that use for sure a default algorithm
 * to convert an immutable image given by the communication protocol (transformation to RGB8888).
 * 
 * @see CustomDisplayExtension
 */
public abstract class GenericDisplayExtension extends DisplayExtension {

	/**
	 * Generic displays are decoded by DisplayTools, with isLayoutXY choosing how bytes map to
	 * pixels.
	 */
	@Override
	public final boolean isGeneric() {
		return true;
	}



	/**
	 * Does the pixel layout is in X first or Y first ?
	 * @return true if layout is X first, 0Y0, 0Y1, 0Y2, 1Y0
	 * 		false if layout is Y first, 0X0, 1X0, 2X0, 0X1
	 */
	public abstract boolean isLayoutXY();
	
	
}
