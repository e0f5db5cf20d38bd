/*
 * Adapts the front-panel display widget to a pluggable DisplayExtension. A class named through
 * setExtensionClass is loaded and instantiated by configureDisplayUserExtensions, and the
 * resulting instance answers the pixel-format queries, converts colors in both directions and
 * decodes immutable images. The class name must be set before configuration runs. The format
 * queries and image loading call the extension directly, so it must be present before they are
 * used. Color conversion and double-buffering fall back to identity and false while no extension
 * is present.
 */
package com.fenreren.duik.widgets;

import com.fenreren.microej.frontpanel.Data;
import com.fenreren.microej.frontpanel.DisplayTools;
import com.fenreren.microej.frontpanel.Endianness;
import com.fenreren.microej.frontpanel.OffscreenWrapper;
import com.fenreren.microej.frontpanel.display.CustomDisplayExtension;
import com.fenreren.microej.frontpanel.display.CustomImage;
import com.fenreren.microej.frontpanel.display.DisplayExtension;
import com.fenreren.microej.frontpanel.display.GenericDisplayExtension;

import ej.duik.DisplayExtensionClassIsWrongTypeException;
import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.Offscreen;
import ej.duik.UnableToLoadDisplayExtensionClassException;

@FrontPanelVisualClass(
		alias = "pixelatedDisplay",
		properties = {
			@FrontPanelVisualClassProperty(name = "id"), @FrontPanelVisualClassProperty(name = "x"),
			@FrontPanelVisualClassProperty(name = "y"), @FrontPanelVisualClassProperty(name = "width"),
			@FrontPanelVisualClassProperty(name = "height"), @FrontPanelVisualClassProperty(name = "realWidth", isOptional = true),
			@FrontPanelVisualClassProperty(name = "realHeight", isOptional = true),
			@FrontPanelVisualClassProperty(name = "initialColor", isOptional = true),
			@FrontPanelVisualClassProperty(name = "residualFactor", isOptional = true),
			@FrontPanelVisualClassProperty(name = "transparencyLevel", isOptional = true),
			@FrontPanelVisualClassProperty(name = "extensionClass", isOptional = true) })
public class Display extends ej.duik.Display {

	
	// Set only by configureDisplayUserExtensions; stays null until that method succeeds.
	public DisplayExtension extension;
	private String extensionClassName;
		
	// Loads the named class through this class's own loader and creates it with its no-argument
	// constructor. Each failure maps to its own exception: no name set, or class not found, gives
	// UnableToLoadDisplayExtensionClassException; instantiation or access failures give Defect
	// wrapping the cause; and an instance that is not a DisplayExtension gives
	// DisplayExtensionClassIsWrongTypeException.
	protected void configureDisplayUserExtensions() {
		if (extensionClassName == null) {
			throw new UnableToLoadDisplayExtensionClassException("undefined",
					"no extension class has been defined");
		}
		Object object = null;
		try {
			Class extensionClass = Display.class.getClassLoader().loadClass(
					extensionClassName);
			if (extensionClass == null) {
				throw new UnableToLoadDisplayExtensionClassException(
						"Could not load display extension class " + extensionClassName,
						extensionClassName);
			}
			object = extensionClass.newInstance();
		} catch (ClassNotFoundException e) {
			throw new UnableToLoadDisplayExtensionClassException(
					"Could not load display extension class " + extensionClassName,
					extensionClassName);
		} catch (InstantiationException e) {
			throw new Defect("Could not instantiate display extension class "
					+ extensionClassName, e);
		} catch (IllegalAccessException e) {
			throw new Defect("Could not access display extension class "
					+ extensionClassName, e);
		}
		try {
			extension = (DisplayExtension) object;
		} catch (ClassCastException e) {
			throw new DisplayExtensionClassIsWrongTypeException(extensionClassName
					+ " cannot be cast to DisplayExtension",extensionClassName);
		}
	}
	

	public void setExtensionClass(String extensionClassName) {
		this.extensionClassName = extensionClassName;
	}
		
	// This query, the next two and isColor read the extension without a null check, so they need
	// configureDisplayUserExtensions to have succeeded first.
	public int getNbBitsPerPixel(){
		return extension.getBPP();
	}
	
	public int getNumberOfColors(){
		return extension.numberOfColors();
	}
	
	public int getAlphaLevel(){
		return extension.getAlphaLevel();
	}
	
	public boolean isColor(){
		return extension.isColor();
	}
		
	public int displayColorToMicroUIColor(int color){
		// Without an extension the color passes through unchanged, so display colors and MicroUI
		// colors are treated as identical.
		return (extension == null ? color  : extension.convertDisplayColorToRGBColor(color));
	}

	public int microUIColorToDisplayColor(int color){
		return (extension == null ? color  : extension.convertRGBColorToDisplayColor(color));
	}
	
	public boolean isDoubleBuffered(){
		return (extension == null ? false : extension.isDoubleBuffered());
	}
	
	public void showYourself(boolean selected) {
		// Fills the whole widget with 0x00FFFF00 when selected and 0 otherwise, converted to the
		// offscreen format, then flushes so the change shows at once.
		fillRectangle(0, 0, getWidth(), getHeight(), toOffscreenColor(selected ? 0x00FFFF00 : 0));
		flush();
	}
	
	public void loadImmutableImage(final Offscreen offscreen, int x, int y, byte[] data) {
		// Generic extensions decode through DisplayTools, reading the bytes with the platform
		// endianness. Custom extensions decode the bytes themselves and draw through a CustomImage
		// that forwards each pixel to the offscreen.
		if (extension.isGeneric()) {
			Data inputData = new Data(data, Endianness.isBigEndian);
			DisplayTools.decodeImage((GenericDisplayExtension) extension, OffscreenWrapper.of(offscreen), x, y, inputData);
		} else {
			CustomImage offscreenWrapper = new CustomImage() {
				
				@Override
				public void drawPixel(int x, int y, int color) {
					offscreen.drawPixel(x, y, color);
				}
				
			};
			((CustomDisplayExtension) extension).decodeImmutableImage(data, x, y, offscreenWrapper);
		}
		// Repaints after either decoding path so the new pixels appear.
		repaint();
	}
	
}
