/*
 * Declares a front-panel alphanumeric display, under alias alphaNumericDisplay2colors, that
 * reports itself as monochrome with a single black display color and does nothing when powered on.
 * The annotation lists the layout properties the panel description must give, such as grid,
 * character size and spacing, with backlightColor as the only optional one.
 */
package com.fenreren.duik.widgets;

import ej.duik.AlphaNumericDisplay;
import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;

/**
 * {@link AlphaNumericDisplay} defined with 2 colors (black, white)
 *
 */
@FrontPanelVisualClass(alias = "alphaNumericDisplay2colors", properties = {
		@FrontPanelVisualClassProperty(name = "id"),
		@FrontPanelVisualClassProperty(name = "x"),
		@FrontPanelVisualClassProperty(name = "y"),
		@FrontPanelVisualClassProperty(name = "width"),
		@FrontPanelVisualClassProperty(name = "height"),
		@FrontPanelVisualClassProperty(name = "nbLines"),
		@FrontPanelVisualClassProperty(name = "nbCols"),
		@FrontPanelVisualClassProperty(name = "charBackColor"),
		@FrontPanelVisualClassProperty(name = "charFrontColor"),
		@FrontPanelVisualClassProperty(name = "hSpace"),
		@FrontPanelVisualClassProperty(name = "vSpace"),
		@FrontPanelVisualClassProperty(name = "charWidth"),
		@FrontPanelVisualClassProperty(name = "charHeight"),
		@FrontPanelVisualClassProperty(name = "backlightColor", isOptional = true) })
public class AlphaNumericDisplay2Colors extends AlphaNumericDisplay {

	@Override
	public boolean isColor() {
		return false;
	}

	@Override
	public int getNumberOfColors() {
		return 1;
	}

	@Override
	public int getDisplayColor(int i) {
		// Ignores the index and returns black for any i.
		return 0x000000;
	}

	// Left empty, so powering on changes none of the display's state.
	@Override
	public void powerOn() {
		// Nothing to do
	}

}
