package com.fenreren.microej.storyboard.editor.misc;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Images of the storyboard designer, loaded once from the bundle's icons folder on the default
 * display.
 */
public class LocalImageGetter {
	public static final Image Import = load("import");
	public static final Image Rename = load("rename");
	public static final Image Img = load("img");
	public static final Image Left = load("left");
	public static final Image Right = load("right");
	public static final Image ZoomIn = load("zoomin");
	public static final Image ZoomOut = load("zoomout");
	public static final Image ZoomOriginal = load("zoomoriginal");
	public static final Image ZoomFitBest = load("zoomfitbest");
	public static final Image Up = load("up");
	public static final Image Down = load("down");
	public static final Image MakeChild = load("makechild");
	public static final Image Page = load("page");
	/** Tile of the background drawn where a page has no picture. */
	public static final Image Pattern = load("pattern");

	private static Image load(String name) {
		try (InputStream in = LocalImageGetter.class.getResourceAsStream("/icons/" + name + ".png")) {
			return new Image(Display.getDefault(), in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
