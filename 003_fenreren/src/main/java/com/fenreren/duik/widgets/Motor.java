package com.fenreren.duik.widgets;

import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.Widget;
import ej.duik.platform.Image;

/**
 * Motor of a device, turned by the preview robot {@link AutomaticExecution}. It keeps the angle
 * it has turned to, in degrees from 0 to 359.
 */
@FrontPanelVisualClass(
		alias = "motor",
		properties = {
				@FrontPanelVisualClassProperty(name = "id"),
				@FrontPanelVisualClassProperty(name = "x"),
				@FrontPanelVisualClassProperty(name = "y"),
				@FrontPanelVisualClassProperty(name = "skin")
		})
public class Motor extends Widget {

	private int angle;

	public void setSkin(Image skin) {
		super.setSkin(skin);
		setWidth(skin.getWidth());
		setHeight(skin.getHeight());
	}

	/**
	 * Turns the motor by the given degrees, clockwise when positive.
	 */
	public void turn(int degrees) {
		angle = Math.floorMod(angle + degrees, 360);
		repaint();
	}

	public int getAngle() {
		return angle;
	}
}
