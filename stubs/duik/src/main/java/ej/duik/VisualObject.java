/*
 * Stand-in for the simulator front-panel framework's visual object: id, bounds relative to its
 * container, skins and the life cycle the device runs (properties, configureUserExtensions,
 * postInitialize, dispose).
 */
package ej.duik;

import ej.duik.platform.Image;

public class VisualObject {

	public int id;
	private int x;
	private int y;
	private int width;
	private int height;
	Container parent;
	private Image skin;
	private Image currentSkin;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getAbsoluteX() {
		return parent == null ? x : parent.getAbsoluteX() + x;
	}

	public int getAbsoluteY() {
		return parent == null ? y : parent.getAbsoluteY() + y;
	}

	public void setSkin(Image skin) {
		this.skin = skin;
		this.currentSkin = skin;
	}

	public Image getSkin() {
		return skin;
	}

	public void setCurrentSkin(Image currentSkin) {
		this.currentSkin = currentSkin;
		repaint();
	}

	public Image getCurrentSkin() {
		return currentSkin;
	}

	/** The stand-in has no window: the current skin is what a repaint would show. */
	public void repaint() {
	}

	public void configureUserExtensions() {
	}

	public void postInitialize() {
	}

	public void dispose() {
		disposeIfNotNull(skin);
	}

	protected void disposeIfNotNull(Image image) {
		if (image != null) {
			image.dispose();
		}
	}

	protected void disposeIfNotNull(Image[] images) {
		if (images != null) {
			for (Image image : images) {
				disposeIfNotNull(image);
			}
		}
	}
}
